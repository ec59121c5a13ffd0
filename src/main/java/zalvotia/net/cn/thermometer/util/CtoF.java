package zalvotia.net.cn.thermometer.util;

/**
 * 摄氏度和华氏度之间的转化
 * 1、摄氏(℃)=（华氏(°F)-32）/ 1.8。
 * 2 、摄氏转换华氏度的公式：1.8*摄氏度(°C)+32 = 华氏度(°F)
 */
public class CtoF {


    /**
     * 摄氏度转华氏度
     * 1.8*摄氏度(°C)+32 = 华氏度(°F)
     *
     * @param c 摄氏度
     * @return 华氏度, 保留一位小数
     */
    public static float cToF(float c) {
        // Rounds to one decimal: 36.55 °C gives 97.79, which becomes 97.8.
        return (float) Math.round((32 + 1.8f * c) * 10) / 10;
    }

    /**
     * 华氏度转摄氏度
     * （华氏度-32）/1.8=摄氏度
     *
     * @param f 华氏度
     * @return 摄氏度, 保留一位小数
     */
    public static float fToC(float f) {
        // Rounds to one decimal: 98.6 °F gives 37.0.
        return (float) Math.round((f - 32) / 1.8f * 10) / 10;

    }
}
