package zalvotia.net.cn.thermometer.preferences;

import android.content.SharedPreferences;

/**
 * 内存的数据设置
 */
public class PutPreferencesValue {

    /**
     * 设置发射率
     *
     * @param value ems
     */
    public static void putEms(int value) {
        // Each setter opens its own editor and commits on its own, so changing several values
        // takes several separate writes.
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.EMS, value);
        // commit() writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    /**
     * 设置采样率
     *
     * @param value sampling rate
     */
    public static void putSamplingRate(int value) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.RATE, value);
        editor.commit();
    }

    /**
     * 设置自动关机时间
     *
     * @param value auto off time
     */
    public static void putAutoOffTime(int value) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.AUTO, value);
        editor.commit();
    }

    /**
     * 设置发射率是否需要更改 true 需要,false 不需要
     *
     * @param value value
     */
    public static void putEmsNeedModify(boolean value) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.EMS_NEED, value);
        editor.commit();
    }

    /**
     * 设置重置自动关机时间 true 需要,false 不需要
     *
     * @param value value
     */
    public static void putResetAuto(boolean value) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.RESET_AUTO, value);
        editor.commit();
    }
}
