package zalvotia.net.cn.thermometer.example;

import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.MainActivity;
import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.ble.BleService;
import zalvotia.net.cn.thermometer.standin.StandInThermometer;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's GoodApplication, the
 * real BleService bound as Android binds it, then MainActivity created, started, resumed and visible.
 * Given a file of frames (hex bytes, one frame a line), it lets the stand-in thermometer be found and
 * connected, sends the frames one by one with a screenshot of the home page after each, and prints the
 * data page's rows and the frames the app wrote to the thermometer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

    public static void main(String[] args) {
        System.setProperty("thermometer.frames", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part: Robolectric does not create an in-app service, so the real BleService is
     * created and handed over for bindService before MainActivity goes through its lifecycle.
     */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(new Intent(app, BleService.class)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Bluetooth on and the scan permissions granted, as a user who allows them.
     */
    public static void allowBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Lets the stand-in thermometer be found by the app's scan and take its connection.
     */
    public static StandInThermometer connectThermometer() {
        StandInThermometer thermometer = new StandInThermometer("AA:BB:CC:DD:EE:FF");
        thermometer.advertise(StandInThermometer.advertisement(0xFFB0, new byte[]{(byte) 0xAC, (byte) 0xFF, 0x01}));
        thermometer.accept();
        return thermometer;
    }

    /**
     * The data page's rows as "no time temperature mode", bound through its own adapter.
     */
    public static List<String> rows(MainActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        RecyclerView list = main.getChildFragmentManager().findFragmentByTag("data").requireView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.item_no) + " " + text(holder.itemView, R.id.item_time) + " "
                    + text(holder.itemView, R.id.item_tem) + " " + text(holder.itemView, R.id.item_status));
        }
        return rows;
    }

    @Test
    public void run() throws IOException {
        String frames = System.getProperty("thermometer.frames", "");
        List<String> lines = frames.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(new File(frames).toPath());
        allowBluetooth();
        MainActivity activity = launch();
        screenshot(activity, "start");
        if (lines.isEmpty()) {
            return;
        }
        StandInThermometer thermometer = connectThermometer();
        int n = 0;
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                thermometer.send(line);
                screenshot(activity, "frame-" + (++n));
            }
        }
        System.out.println("data page rows:");
        for (String row : rows(activity)) {
            System.out.println("  " + row);
        }
        System.out.println("frames written to the thermometer: " + thermometer.written());
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static void screenshot(MainActivity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
