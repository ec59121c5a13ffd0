/*
 * Installs itself as the default handler for uncaught exceptions in every thread, passes each
 * failure and its stack trace to L.e, then hands it on to whichever handler was the default
 * before.
 */
package zalvotia.net.cn.thermometer;

import zalvotia.net.cn.thermometer.util.L;

import android.util.Log;

/**
 * desc : global uncaught exception handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    final String TAG = "TAG";
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Call once: a second call would store this instance as defaultHandler, so uncaughtException
     * would keep calling itself.
     */
    public void init(){
        /*To set global exception capture*/
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        L.e(TAG, "uncaughtException in " + t.getName() + "\n" + Log.getStackTraceString(e));
        // If no handler was set before init ran, nothing else handles the exception after L.e.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
