/*
 * Stand-in for the BLE infrared thermometer, a device that is not rebuilt here: it plays the peripheral
 * through Robolectric's Bluetooth shadows. It answers the app's scan with the advertisement its caller
 * builds, takes the app's connection and offers service FFB0 (write characteristic FFB1, notify
 * characteristic FFB2 with its 2902 descriptor), notifies the frames its caller gives, drops the
 * connection, and keeps in order every frame the app writes to FFB1. It makes up no readings.
 */
package zalvotia.net.cn.thermometer.standin;

import static org.robolectric.Shadows.shadowOf;

import zalvotia.net.cn.thermometer.util.BleStrUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StandInThermometer {
    public static final UUID SERVICE = UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY = UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final List<String> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean subscribed;

    public StandInThermometer(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**
     * An advertisement built as the thermometer's: AD fields of [length][type][data] (flags, a 16-bit
     * service UUID list with the given UUID, manufacturer data), zero-padded to 31 bytes.
     */
    public static byte[] advertisement(int serviceUuid, byte[] manufacturerData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) serviceUuid, (byte) (serviceUuid >> 8)}, 0, 7);
        out.write(manufacturerData.length + 1);
        out.write(0xFF);
        out.write(manufacturerData, 0, manufacturerData.length);
        return Arrays.copyOf(out.toByteArray(), 31);
    }

    /**
     * Answers each scan the app has running.
     */
    public void advertise(byte[] scanRecord) {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, scanRecord);
        }
        idle();
    }

    /**
     * Takes the app's latest connectGatt: offers the service for discovery and reports the connected
     * state. False when the app has not connected.
     */
    public boolean accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) {
            return false;
        }
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peripheral());
        shadow.notifyConnection(device.getAddress());
        idle();
        return true;
    }

    /**
     * Notifies a frame given as hex bytes, e.g. "BC 00 71 01 6D 01 01 00".
     */
    public void send(String hexFrame) {
        String[] parts = hexFrame.trim().split("\\s+");
        byte[] frame = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            frame[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify, frame);
        idle();
    }

    public void drop() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    /**
     * The frames the app wrote to FFB1, in order, as upper-case hex bytes.
     */
    public List<String> written() {
        return written;
    }

    /**
     * Whether the app wrote ENABLE_NOTIFICATION_VALUE to FFB2's 2902 descriptor.
     */
    public boolean subscribed() {
        return subscribed;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sits between the shadow and the app's callback to see what the app writes.
     */
    private class Peripheral extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (WRITE.equals(characteristic.getUuid())) {
                written.add(BleStrUtils.byte2HexStr(characteristic.getValue()));
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CONFIG.equals(descriptor.getUuid()) && NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }
    }
}
