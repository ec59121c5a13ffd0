/*
 * Creates one default SharedPreferences for the application context and hands it to every caller.
 * The holder class builds it on the first getPreferences call, not when this class loads.
 */
package zalvotia.net.cn.thermometer.preferences;

import zalvotia.net.cn.thermometer.GoodApplication;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 存储单例
 */
public class GetPreferences {
    /**
     * 内部类管理单例
     *
     * @return preference
     */
    public static final SharedPreferences getPreferences() {
        return PreferencesHolder.PREFERENCES;
    }

    private static final class PreferencesHolder {
        /**
         * The application context must be available before the first access, because the holder
         * initializer reads it.
         */
        private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(GoodApplication.getContext());
    }

}
