package zalvotia.net.cn.thermometer.preferences;

import android.content.SharedPreferences;

/**
 * 内存的数据设置
 */
public class PutPreferencesValue {

    /**
     * 设置发射率
     *
     * @param key ems
     */
    public static void putEms(int key) {
        // Each setter opens its own editor and commits on its own, so changing several values
        // takes several separate writes.
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.EMS, key);
        // commit() writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    /**
     * 设置采样率
     *
     * @param key sampling rate
     */
    public static void putSamplingRate(int key) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.RATE, key);
        editor.commit();
    }

    /**
     * 设置自动关机时间
     *
     * @param key auto off time
     */
    public static void putAutoOffTime(int key) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.AUTO, key);
        editor.commit();
    }

    /**
     * 设置发射率是否需要更改 true 需要,false 不需要
     *
     * @param key key
     */
    public static void putEmsNeedModify(boolean key) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.EMS_NEED, key);
        editor.commit();
    }

    /**
     * 设置重置自动关机时间 true 需要,false 不需要
     *
     * @param key key
     */
    public static void putResetAuto(boolean key) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.RESET_AUTO, key);
        editor.commit();
    }
}
