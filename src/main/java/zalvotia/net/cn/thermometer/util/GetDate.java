/*
 * Formats the current moment as text in the default locale, to the second: one readable pattern
 * with separators, and one of bare digits for file names.
 */
package zalvotia.net.cn.thermometer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class GetDate {

    /**
     * 当前时间, 精确到秒
     *
     * @return e.g. 2026-12-17 19:09:44
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 用作文件名的时间, 精确到秒
     *
     * @return e.g. 20261217190944
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
