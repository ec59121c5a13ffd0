/*
 * Builds an Intent that opens a permission screen for this app. Four specific brand names map to a
 * vendor security-center activity, and every other device gets the standard application-details
 * settings page for this package. Every branch then gets the default category and the new-task
 * flag, so the intent can be started from a non-Activity context.
 */
package zalvotia.net.cn.thermometer.util;

import zalvotia.net.cn.thermometer.BuildConfig;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * @Description  创建系统授权
 */
public class PermissionIntentUtil {

    /**
     *  创建系统授权Intent
     * @return  intent
     */
    public static Intent buildIntent() {

        // The brand is lower-cased first, so matching against the lower-case case labels ignores
        // capitalisation.
        String brand = Build.BRAND.toLowerCase();
        Intent intent = new Intent();
        switch (brand) {
            case "oppo":
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity"));
                break;
            case "xiaomi":
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                // The vendor screens take this package name under different extra keys, so each
                // branch sets its own.
                intent.putExtra("extra_pkgname", BuildConfig.APPLICATION_ID);
                break;
            case "meizu":
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.putExtra("packageName", BuildConfig.APPLICATION_ID);
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings action expects the app as a "package:" URI, built here from the
                // application ID.
                intent.setData(Uri.parse("package:" + BuildConfig.APPLICATION_ID));
                break;
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed when the caller starts the intent from a context that is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
