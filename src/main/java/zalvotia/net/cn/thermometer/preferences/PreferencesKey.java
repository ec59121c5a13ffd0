package zalvotia.net.cn.thermometer.preferences;

/**
 * 存储单例内key的存放
 */
public class PreferencesKey {

    /**
     * 存储发射率key值
     */
    public static final String EMS = "ems";
    /**
     * 存储采样率key值
     */
    public static final String RATE = "rate";
    /**
     * 存储自动关机时间key值
     */
    public static final String AUTO = "auto";
    /**
     * 存储发射率是否需要更改
     */
    public static final String EMS_NEED = "modify";
    /**
     * 存储重置自动关机时间
     */
    public static final String RESET_AUTO = "reset";

}
