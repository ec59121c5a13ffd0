/*
 * Checks three small helpers under Robolectric: whether location is on, which settings screen the
 * permission intent opens, and how GoodToast reuses its toast. Location providers and Build.BRAND
 * are set through shadows and reflection before each call, and the brand is put back afterward.
 */
package zalvotia.net.cn.thermometer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.R;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The Robolectric application serves as the context for system services, string resources and
     * toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationIsOnWithTheNetworkOrTheGpsProvider() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Location counts as on when either provider is enabled, and each provider is tried alone.
        assertFalse(CheckLocation.isLocationEnable(app));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(CheckLocation.isLocationEnable(app));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(CheckLocation.isLocationEnable(app));
    }

    @Test
    public void permissionIntentOpensTheBrandsScreenOrTheAppDetails() {
        String brand = Build.BRAND;
        // Build.BRAND is a static final field, so it is changed by reflection and restored in
        // finally even when an assertion fails.
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
            // For the first brand the intent targets that vendor's security app by component and
            // names this app's package in an extra.
            Intent xiaomi = PermissionIntentUtil.buildIntent();
            assertEquals("com.miui.securitycenter", xiaomi.getComponent().getPackageName());
            assertEquals("zalvotia.net.cn.thermometer", xiaomi.getStringExtra("extra_pkgname"));
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
            assertEquals("com.vivo.permissionmanager", PermissionIntentUtil.buildIntent().getComponent().getPackageName());
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "other");
            Intent details = PermissionIntentUtil.buildIntent();
            // Any other brand falls back to the platform's app details screen for this package.
            // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:zalvotia.net.cn.thermometer", details.getDataString());
            assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void toastsReuseOneToastAndReplaceItsText() {
        T.showShort(app, "one");
        Toast first = ShadowToast.getLatestToast();
        T.showLong(app, R.string.no_data);
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());

        // GoodToast keeps a toast of its own, a different object from the one left by the earlier
        // calls, and a later call reuses it with the new text.
        GoodToast.show("two");
        Toast shared = ShadowToast.getLatestToast();
        assertNotSame(first, shared);
        GoodToast.show(R.string.set_success, Toast.LENGTH_LONG);
        assertSame(shared, ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }
}
