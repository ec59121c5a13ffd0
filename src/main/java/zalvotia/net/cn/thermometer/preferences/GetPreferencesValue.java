package zalvotia.net.cn.thermometer.preferences;

/**
 * 存储单例数据获取
 */
public class GetPreferencesValue {
    /**
     * 得到设备发射率
     *
     * @return ems
     */
    public static int getEms() {
        // Returns 95 while no emissivity has been stored.
        return GetPreferences.getPreferences().getInt(PreferencesKey.EMS, 95);
    }


    /**
     * 获取设备采样率
     *
     * @return sampling rate
     */
    public static int getSamplingRate() {
        // Returns 2 while no sampling rate has been stored.
        return GetPreferences.getPreferences().getInt(PreferencesKey.RATE, 2);
    }


    /**
     * 获取自动关机时间
     *
     * @return auto off time
     */
    public static int getAutoOffTime() {
        // Returns 0 while no auto-off time has been stored.
        return GetPreferences.getPreferences().getInt(PreferencesKey.AUTO, 0);
    }


    /**
     * 得到发射率是否需要更改 true 需要,false 不需要
     *
     * @return flag
     */
    public static boolean getEmsNeedModify() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.EMS_NEED, false);
    }

    /**
     * 重置自动关机时间是否需要更改 true 需要,false 不需要
     *
     * @return flag
     */
    public static boolean getResetAuto() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.RESET_AUTO, false);
    }
}
