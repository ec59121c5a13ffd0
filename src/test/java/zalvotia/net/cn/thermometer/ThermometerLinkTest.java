/*
 * Drives the app's home screen through a simulated BLE thermometer, checking how the app finds,
 * connects to and follows the device, and what it shows and records from the frames it is sent.
 * Tests set the activity and thermometer fields inherited from AppTestSupport, either through
 * connect() or by launching with Start. They then push state changes such as adapter broadcasts,
 * permission answers or hex frames. Scanning is observed through the scan callbacks the adapter
 * shadow holds, where an empty list means no LE scan is running. Steps that post work to the main
 * looper idle it before the assertions read the screen.
 */
package zalvotia.net.cn.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.example.Start;
import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;
import zalvotia.net.cn.thermometer.standin.StandInThermometer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class ThermometerLinkTest extends AppTestSupport {

    @Test
    public void findsConnectsSubscribesAndShowsADroppedLink() {
        // After connect() the app must have enabled notifications on FFB2 and stopped scanning,
        // since no scan callback may be left on the adapter shadow.
        connect();
        assertTrue(thermometer.subscribed());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(View.GONE, home(R.id.tv_ble_status).getVisibility());
        assertEquals(R.drawable.home_led_ble_on, image(home(R.id.bluetooth_status)));

        // drop() reports a disconnect through the device shadow, so the status hint and the off
        // LED image must come back.
        thermometer.drop();
        assertEquals(View.VISIBLE, home(R.id.tv_ble_status).getVisibility());
        assertEquals(R.drawable.home_led_ble, image(home(R.id.bluetooth_status)));
    }

    @Test
    public void connectsToNoDeviceWithoutTheServiceOrTheMakersData() {
        Start.allowBluetooth();
        activity = Start.launch();
        // Each advertisement misses one requirement: the first carries service FFB5 with maker
        // bytes AC FF, the second carries service FFB0 with those bytes swapped to FF AC.
        // advertisement() writes the UUID low byte first.
        for (byte[] ad : Arrays.asList(StandInThermometer.advertisement(0xFFB5, new byte[]{(byte) 0xAC, (byte) 0xFF}),
                StandInThermometer.advertisement(0xFFB0, new byte[]{(byte) 0xFF, (byte) 0xAC}))) {
            thermometer = new StandInThermometer("AA:BB:CC:DD:EE:FF");
            thermometer.advertise(ad);
            // accept() returns false when the device shadow holds no connectGatt result, meaning
            // the app ignored this record.
            assertFalse(thermometer.accept());
        }
        // Having connected to nothing, the app is still scanning.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void asksForBluetoothAndScansOnceItIsOn() {
        Start.allowBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = Start.launch();
        // With the adapter off, launch asks the system to enable Bluetooth. getNextStartedActivity
        // consumes that intent, so the next check sees a new request made by tapping the status
        // hint.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        click(home(R.id.tv_ble_status));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // The shadow is switched on before the broadcast so that isEnabled agrees with STATE_ON;
        // exactly one scan must then start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bluetoothState(BluetoothAdapter.STATE_ON);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        // Already at TURNING_OFF, before OFF, the app warns with a toast, stops its scan and shows
        // the hint again.
        bluetoothState(BluetoothAdapter.STATE_TURNING_OFF);
        assertEquals(activity.getString(R.string.bluetooth_close), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(View.VISIBLE, home(R.id.tv_ble_status).getVisibility());
    }

    @Test
    public void scansOnlyOnceTheUserGrantsThePermissions() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Start.launch();
        // Launched without Start.allowBluetooth, nothing scans and the app asks for the two
        // Android 12 Bluetooth permissions, in this order.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
                Arrays.asList(request.requestedPermissions));

        Start.allowBluetooth();
        // The grant is delivered by hand with the request's own code and names; idle() lets the
        // work it posts run before the scan is counted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    /**
     * Sends the adapter state change the system would broadcast, with the new state as
     * EXTRA_STATE, and idles the main looper so the app's receiver runs before the caller asserts.
     */
    private void bluetoothState(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void showsEachModeAndFlagOnTheHomePage() {
        connect();
        thermometer.send("BC 00 71 01 6D 01 01 00"); // MAX 36.9, reading 36.5, SCAN
        assertEquals("36.5", shown(home(R.id.temperatureNumberView)));
        assertEquals("36.9", shown(home(R.id.memNumberView)));
        // assertLit offsets are character positions in the label's text, so 0 to 3 here and 3 to 7
        // later mark different words of the same label.
        assertLit(home(R.id.max_avg_status), 0, 3);
        assertLit(home(R.id.scan_hold_status), 0, 4);
        assertLit(home(R.id.temperature_unit), 0, 1);
        assertEquals(R.drawable.home_led_laser_light, image(home(R.id.laser_status)));

        thermometer.send("BC 01 6A 01 68 01 1C 00"); // AVG, HOLD, laser, light, battery low
        // This reading is shown as 36, not 36.0.
        assertEquals("36", shown(home(R.id.temperatureNumberView)));
        assertEquals("36.2", shown(home(R.id.memNumberView)));
        assertLit(home(R.id.max_avg_status), 3, 7);
        assertLit(home(R.id.scan_hold_status), 5, 9);
        assertEquals(R.drawable.home_led_laser_light_on, image(home(R.id.laser_status)));
        assertEquals(R.drawable.home_led_light_on, image(home(R.id.lamp_status)));
        assertEquals(R.drawable.home_led_battery_low, image(home(R.id.battery_status)));

        thermometer.send("BC 02 60 01 6B 01 21 00"); // MIN in °F: 36.3 °C and 35.2 °C
        // The °F display keeps one decimal: 36.3 × 1.8 + 32 = 97.34 shows 97.3, and 35.2 × 1.8 +
        // 32 = 95.36 shows 95.4.
        assertEquals("97.3", shown(home(R.id.temperatureNumberView)));
        assertEquals("95.4", shown(home(R.id.memNumberView)));
        assertEquals(Color.WHITE, ((TextView) home(R.id.min_status)).getCurrentTextColor());
        assertLit(home(R.id.temperature_unit), 1, 2);

        // The home page's SoundPool is read by reflection before the alarm frames, so its shadow
        // can tell whether the alarm sound was played.
        SoundPool sound = ReflectionHelpers.getField(page("home"), "soundPool");
        // A reading equal to the high limit does not exceed it, so hi stays gray and no alarm
        // plays.
        thermometer.send("BC 04 24 00 68 01 01 00"); // HAL 36 under 36.0: no alarm
        assertEquals(activity.getColor(R.color.gray), ((TextView) home(R.id.hi_status)).getCurrentTextColor());
        assertFalse(shadowOf(sound).wasResourcePlayed(R.raw.alarm));
        thermometer.send("BC 04 24 00 6D 01 01 00"); // HAL 36 exceeded by 36.5
        assertLit(home(R.id.hal_lal_status), 0, 3);
        assertEquals(Color.WHITE, ((TextView) home(R.id.hi_status)).getCurrentTextColor());
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.alarm));

        thermometer.send("BC 03 25 00 6D 01 01 00"); // LAL 37 undercut by 36.5
        assertLit(home(R.id.hal_lal_status), 3, 7);
        assertEquals(Color.WHITE, ((TextView) home(R.id.low_status)).getCurrentTextColor());
        // In LAL mode the secondary number shows the limit, 37, not the reading.
        assertEquals("37", shown(home(R.id.memNumberView)));

        thermometer.send("BC 05 00 5A 6D 01 01 00"); // EMS 0.90
        assertEquals("0.90", shown(home(R.id.emissivityNumBerView)));
        // In EMS mode the emissivity shows with two decimals and the secondary number is hidden.
        assertEquals(View.INVISIBLE, home(R.id.memNumberView).getVisibility());

        thermometer.send("BC 02 00 07 6D 01 03 00"); // MEM number 7 of MIN
        assertEquals("7", shown(home(R.id.memNumberView)));
        assertEquals(Color.WHITE, ((TextView) home(R.id.mem_no)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, home(R.id.ems_status).getVisibility());

        // With two frames in one notification, the screen ends up with the second frame's values,
        // 16 and 3.2.
        thermometer.send("BC 00 71 01 6D 01 01 00 BC 00 20 00 A0 00 01 00"); // a double frame: the second counts
        assertEquals("16", shown(home(R.id.temperatureNumberView)));
        assertEquals("3.2", shown(home(R.id.memNumberView)));
    }

    /**
     * Passes only when the label's text holds exactly one foreground span, that span is white, and
     * it covers characters from start up to end, with end exclusive.
     */
    private static void assertLit(TextView label, int start, int end) {
        ForegroundColorSpan[] spans = ((Spanned) label.getText()).getSpans(0, label.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.WHITE, spans[0].getForegroundColor());
        assertEquals(start, ((Spanned) label.getText()).getSpanStart(spans[0]));
        assertEquals(end, ((Spanned) label.getText()).getSpanEnd(spans[0]));
    }

    @Test
    public void recordsTheFramesOnTheHiddenDataPageAndClearsThem() {
        connect();
        // Of the nine notifications, four give rows: the MAX, HAL and °F frames and the double
        // frame. The others leave none.
        thermometer.send("BC 00 71 01 6D 01 01 00"); // MAX, held reading 36.9
        thermometer.send("BC 00 71 01 6D 01 00 00"); // not held: not recorded
        thermometer.send("BC 04 24 00 6D 01 01 00"); // HAL: the reading 36.5
        thermometer.send("BC 01 6A 01 68 01 21 00"); // °F
        // This frame adds no row but stores its emissivity as the whole number 80, not 0.80.
        thermometer.send("BC 05 00 50 6D 01 00 00"); // emissivity 80, not held
        thermometer.send("BC 00 71 01 6D 01 03 00"); // error flag
        thermometer.send("BD 00 71 01 6D 01 01 00"); // another header
        thermometer.send("BC 00 71 01 6D 01 01"); // too short
        thermometer.send("BC 01 6D 01 00 00 00 00 BC 01 71 01 00 00 00 00"); // double frame: the second's 36.9
        // Rows are recorded while the data page stays hidden.
        assertFalse(page("data").isVisible());
        List<String> rows = rows();
        assertEquals(4, rows.size());
        // A row reads index, date, time, the value with its unit in brackets, then the mode;
        // indexes count from 0.
        assertTrue(rows.get(0), rows.get(0).matches("0 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 36\\.9\\(℃\\) MAX"));
        assertTrue(rows.get(1), rows.get(1).endsWith(" 36.5(℃) HAL"));
        assertTrue(rows.get(2), rows.get(2).endsWith(" 97.2(℉) AVG"));
        // The double frame's row has index 3 and carries the second frame's value.
        assertTrue(rows.get(3), rows.get(3).startsWith("3 ") && rows.get(3).endsWith(" 36.9(℃) AVG"));
        assertEquals(80, GetPreferencesValue.getEms());

        // Reset on the home page empties the rows.
        click(home(R.id.reset_btn));
        assertTrue(rows().isEmpty());
    }
}
