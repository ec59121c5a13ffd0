package zalvotia.net.cn.thermometer;

import zalvotia.net.cn.thermometer.util.L;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers and starts the crash handler and the file log.
 */
public class GoodApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        new CrashHandler().init();
        L.init(L.getDefaultLogPath(this), L.getDefaultLogName(), BuildConfig.DEBUG);
    }
}
