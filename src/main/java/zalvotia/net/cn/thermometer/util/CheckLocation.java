/*
 * Reports whether the device can supply a location, judged from the system location providers.
 */
package zalvotia.net.cn.thermometer.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 判断GPS或者位置是否被打开
 */

public class CheckLocation {

    /**
     * 判断GPS或者位置是否被打开
     *
     * @param context context
     * @return true 打开 false 关闭
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationmanager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the network or the GPS provider is enabled; a missing LocationManager
        // gives false instead of throwing.
        return locationmanager != null && (locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
