package zalvotia.net.cn.thermometer.util;

/**
 * 蓝牙数据转字符串
 */
public class BleStrUtils {

    /**
     * Upper-case hex bytes separated by spaces, e.g. BC 01 AE 00.
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
