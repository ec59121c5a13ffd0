package zalvotia.net.cn.thermometer;

import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.example.Start;
import zalvotia.net.cn.thermometer.preferences.GetPreferences;
import zalvotia.net.cn.thermometer.standin.StandInThermometer;
import zalvotia.net.cn.thermometer.view.NumberView;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The app started as Start starts it, with the stand-in thermometer, and what the tests read off its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected MainActivity activity;
    protected StandInThermometer thermometer;

    @Before
    public void clearPreferences() {
        // The app's static holder keeps the first test's preferences.
        GetPreferences.getPreferences().edit().clear().commit();
    }

    /**
     * Bluetooth on, permissions granted, the app started, the thermometer found and connected.
     */
    protected void connect() {
        Start.allowBluetooth();
        activity = Start.launch();
        thermometer = Start.connectThermometer();
    }

    protected Fragment page(String tag) {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        return main.getChildFragmentManager().findFragmentByTag(tag);
    }

    protected <T extends View> T home(int id) {
        return page("home").requireView().findViewById(id);
    }

    /**
     * Opens a page from the setting tab's entry.
     */
    protected void openSetting(int entry) {
        click(page("set").requireView().findViewById(entry));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> rows() {
        return Start.rows(activity);
    }

    /**
     * What a number view shows, from its visible digits, point and sign, e.g. "-36.5" or "0.95".
     */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof NumberView) {
            return String.valueOf((int) ReflectionHelpers.getField(view, "number"));
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    protected static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
