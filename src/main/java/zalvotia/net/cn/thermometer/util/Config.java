/*
 * Builds the app-private files directory path with a trailing separator, for use as a file-name
 * prefix.
 */
package zalvotia.net.cn.thermometer.util;

import android.content.Context;

import java.io.File;

/**
 * 路径配置
 */

public class Config {

    /**
     * 得到路径的前置
     *
     * @return path
     */
    public static String getSDPath(Context context) {
        return context.getFilesDir().getPath() + File.separator;
    }


}
