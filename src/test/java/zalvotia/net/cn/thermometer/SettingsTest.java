/*
 * Opens each setting page from the setting tab and checks its seek bar range, starting position,
 * label and what save stores. Emissivity is stored as progress plus ten, with a flag when the
 * value differs from the one saved before. Sampling rate is stored as progress plus one, in half
 * seconds. Auto-off is stored in minutes with a reset flag. The about page shows its title and
 * version. A last test leaves every page by its back button and by the system back, then checks
 * the two-press exit.
 */
package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zalvotia.net.cn.thermometer.example.Start;
import zalvotia.net.cn.thermometer.fragment.MainFragment;
import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;
import zalvotia.net.cn.thermometer.preferences.PutPreferencesValue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestSupport {

    @Override
    protected void openSetting(int entry) {
        // Starts a fresh activity without Bluetooth or a thermometer and switches to the setting
        // tab before the base class clicks the entry; the round-trip test calls the base method
        // directly to stay in one activity.
        activity = Start.launch();
        click(activity.findViewById(R.id.setting));
        super.openSetting(entry);
    }

    private SeekBar seekbar() {
        return activity.findViewById(R.id.seekbar);
    }

    private String number() {
        return ((TextView) activity.findViewById(R.id.number)).getText().toString();
    }

    private void save() {
        // Resetting first makes sure the toast read next comes from this save, not an earlier one.
        ShadowToast.reset();
        click(activity.findViewById(R.id.save_btn));
        assertEquals(activity.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emissivityRunsFromTenthToOneAndMarksAChange() {
        openSetting(R.id.emissivity);
        assertEquals(90, seekbar().getMax());
        // Progress 85 on a bar of 90 shows 0.95, progress plus ten in hundredths, so the bar spans
        // 0.10 to 1.00.
        assertEquals(85, seekbar().getProgress());
        assertEquals(activity.getString(R.string.ems_tip, 0.95f), number());
        save();
        // Saving the unchanged 0.95 leaves the need-modify flag false, so nothing is queued for
        // the device.
        assertFalse(GetPreferencesValue.getEmsNeedModify());

        seekbar().setProgress(0);
        assertEquals(activity.getString(R.string.ems_tip, 0.10f), number());
        save();
        assertEquals(10, GetPreferencesValue.getEms());
        // Progress 0 stores 10, a change from 95, so the flag is raised.
        assertTrue(GetPreferencesValue.getEmsNeedModify());

        // With the flag cleared by hand, moving back to 85 stores 95, which differs from the 10
        // saved just before, so the flag rises again: the comparison is against the last saved
        // value.
        PutPreferencesValue.putEmsNeedModify(false);
        seekbar().setProgress(85);
        save();
        assertEquals(95, GetPreferencesValue.getEms());
        assertTrue(GetPreferencesValue.getEmsNeedModify());
    }

    @Test
    public void samplingRateRunsInHalfSecondsAndIsStored() {
        // Stored 7 opens at progress 6 and reads 3.5, so progress p stores p+1 half seconds, and
        // 119 stores 120, shown as 60.
        PutPreferencesValue.putSamplingRate(7);
        openSetting(R.id.sampling_rate);
        assertEquals(119, seekbar().getMax());
        assertEquals(6, seekbar().getProgress());
        assertEquals(activity.getString(R.string.sampling_rate_tip, 3.5f), number());
        seekbar().setProgress(119);
        assertEquals(activity.getString(R.string.sampling_rate_tip, 60f), number());
        save();
        assertEquals(120, GetPreferencesValue.getSamplingRate());
    }

    @Test
    public void autoOffRunsInMinutesAndAsksForATimerReset() {
        openSetting(R.id.off_time);
        assertEquals(60, seekbar().getMax());
        // With preferences cleared, auto-off starts at 0, the never value.
        assertEquals(0, seekbar().getProgress());
        assertEquals(activity.getString(R.string.auto_off_tip, 0), number());
        seekbar().setProgress(15);
        save();
        assertEquals(15, GetPreferencesValue.getAutoOffTime());
        assertTrue(GetPreferencesValue.getResetAuto());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        openSetting(R.id.about_us);
        assertEquals(activity.getString(R.string.about_us), ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.save_btn).getVisibility());
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment).requireView();
        assertTrue(shown(page).contains(activity.getString(R.string.app_name)));
        // The version name the page must show, as built into this app.
        assertTrue(shown(page).contains("1.0.8"));
    }

    @Test
    public void backReturnsToTheSettingTabAndTwiceWithinTwoSecondsExits() throws InterruptedException {
        int[] entries = {R.id.emissivity, R.id.sampling_rate, R.id.off_time, R.id.about_us};
        activity = Start.launch();
        click(activity.findViewById(R.id.setting));
        // Eight rounds: the first four leave each page with its back button, the next four with
        // the system back. Each time MainFragment must return with the setting tab showing, not
        // home.
        for (int i = 0; i < entries.length * 2; i++) {
            super.openSetting(entries[i % entries.length]);
            assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof MainFragment);
            if (i < entries.length) {
                click(activity.findViewById(R.id.back));
            } else {
                activity.onBackPressed();
                idle();
            }
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof MainFragment);
            assertTrue(page("set").isVisible());
            assertFalse(page("home").isVisible());
        }

        // MainActivity times the presses with System.currentTimeMillis, the real clock.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        // Sleeping past two seconds makes the next press count as a first press again, so it only
        // toasts; the press after it, within two seconds, finishes the activity.
        Thread.sleep(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
