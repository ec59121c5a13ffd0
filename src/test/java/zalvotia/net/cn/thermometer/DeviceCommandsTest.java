package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;

import android.widget.SeekBar;

import org.junit.Test;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class DeviceCommandsTest extends AppTestSupport {
    /**
     * The order matches the expected frames in the first test, whose second byte runs 01 to 08 in
     * this order.
     */
    private static final int[] BUTTONS = {R.id.btn_up, R.id.btn_down, R.id.btn_unit, R.id.btn_mode, R.id.btn_mem,
            R.id.boot_btn, R.id.measure_btn, R.id.stop_btn};

    @Test
    public void eachButtonWritesItsFrameOnlyWhileConnected() {
        connect();
        for (int button : BUTTONS) {
            click(home(button));
        }
        // The measure frame's last byte is the sampling rate; with preferences cleared it is 02.
        assertEquals(Arrays.asList("AB 01 00", "AB 02 00", "AB 03 00", "AB 04 00", "AB 05 00", "AB 06 00", "AB 07 02", "AB 08 00"),
                thermometer.written());

        thermometer.drop();
        for (int button : BUTTONS) {
            click(home(button));
        }
        // The count stays at eight after the drop, so no button writes anything while
        // disconnected.
        assertEquals(8, thermometer.written().size());
    }

    @Test
    public void measureCarriesTheSavedSamplingRate() {
        connect();
        openSetting(R.id.sampling_rate);
        // Progress 9 is stored as 10, one above progress, and shows up as the measure frame's last
        // byte 0A.
        seek(9);
        click(activity.findViewById(R.id.back));
        click(home(R.id.measure_btn));
        assertEquals(Collections.singletonList("AB 07 0A"), thermometer.written());
    }

    @Test
    public void sendsASavedEmissivityOnceWhenTheHomePageResumes() {
        connect();
        openSetting(R.id.emissivity);
        click(activity.findViewById(R.id.save_btn)); // unchanged
        click(activity.findViewById(R.id.back));
        assertTrue(thermometer.written().isEmpty());

        openSetting(R.id.emissivity);
        // Progress 80 stores 90, progress plus ten, which is 5A in hex; the frame goes out when
        // back returns to the home page, not at save.
        seek(80);
        click(activity.findViewById(R.id.back));
        assertEquals(Collections.singletonList("AB 09 5A"), thermometer.written());
        assertFalse(GetPreferencesValue.getEmsNeedModify());
        // Recreating the activity resumes the home page again; the count staying at one shows the
        // need-modify flag was cleared after the first send.
        activity.recreate();
        idle();
        assertEquals(1, thermometer.written().size());
    }

    @Test
    public void autoOffPowersTheThermometerDownAfterMinutesWithoutAFrame() {
        connect();
        openSetting(R.id.off_time);
        seek(2);
        click(activity.findViewById(R.id.back));
        // With two minutes set, 90 seconds pass before a frame arrives. Another 90 seconds (three
        // minutes since setup) bring no power-off, so the timer counts from the last frame. The 30
        // seconds after that reach two minutes past the frame, and the power frame is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        thermometer.send("BC 00 71 01 6D 01 00 00");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(thermometer.written().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Collections.singletonList("AB 06 00"), thermometer.written());

        openSetting(R.id.off_time);
        seek(0);
        click(activity.findViewById(R.id.back));
        thermometer.send("BC 00 71 01 6D 01 00 00");
        // Zero means never: two hours without a further frame still leave only the earlier
        // power-off frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(1, thermometer.written().size());
    }

    /**
     * Moves the open setting page's seek bar and saves.
     */
    private void seek(int progress) {
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(progress);
        click(activity.findViewById(R.id.save_btn));
    }
}
