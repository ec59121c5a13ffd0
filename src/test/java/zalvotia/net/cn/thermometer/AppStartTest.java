/*
 * Starts the app through Start.launch and checks that MainFragment holds the container with the
 * home page showing. Tapping the data and setting entries must then swap which child page is
 * visible and move the bottom navigation's selection.
 */
package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.example.Start;
import zalvotia.net.cn.thermometer.fragment.MainFragment;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheHomePageAndSwitchesPages() {
        MainActivity activity = Start.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GoodApplication);
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(main instanceof MainFragment);
        assertTrue(visible(main, "home"));
        assertFalse(visible(main, "data"));

        // The click only queues the fragment transaction; idling the main looper runs it before
        // the visibility checks.
        main.requireView().findViewById(R.id.data_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, "data"));
        assertFalse(visible(main, "home"));

        main.requireView().findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, "set"));
        assertFalse(visible(main, "data"));
        // Besides the page swap, the bottom navigation must report the setting item as the
        // selected one.
        assertEquals(R.id.setting, ((BottomNavigationView) main.requireView().findViewById(R.id.navigation)).getSelectedItemId());
    }

    /**
     * A page counts as shown only when the fragment is visible and its view is shown through all
     * its parents.
     */
    private static boolean visible(Fragment main, String tag) {
        Fragment page = main.getChildFragmentManager().findFragmentByTag(tag);
        return page.isVisible() && page.requireView().isShown();
    }
}
