package zalvotia.net.cn.thermometer;

/**
 * desc : global uncaught exception handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    final String TAG = "TAG";

    /**
     * Installs this object as the handler for every thread that has no handler of its own.
     */
    public void init(){
        /*To set global exception capture*/
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }
}
