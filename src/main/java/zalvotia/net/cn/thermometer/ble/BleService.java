package zalvotia.net.cn.thermometer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * desc : This is a class that manages Bluetooth
 */
public class BleService extends Service {
    public final String TAG = "TAG";

    /*Action has established a connection with the device via BLE*/
    public final static String ACTION_GATT_CONNECTED = "thermometer.gatt.connection";
    /*Action disconnected with the device via BLE*/
    public final static String ACTION_GATT_DISCONNECTED = "thermometer.gatt.disconnection";
    /*Service discovered by the device*/
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "thermometer.gatt.services.disconnection";
    /*Register on receiving data on the device*/
    public final static String ACTION_DATA_AVAILABLE = "thermometer.date.available";
    public final static String EXTRA_DATA = "extra_data";
    /*Device code*/
    public final static int DEVICE_TYPE = 44287;
    /*Send data service ID and feature ID*/
    public final static UUID SERVICES_UUID = UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
    public final static UUID WRITE_UUID = UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB");
    /*Notification Service ID and Feature ID*/
    public final static UUID NOTIFY_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB");
    /*Client characteristic configuration descriptor ID, used to enable notifications or indications*/
    public final static UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /*Used for internal communication between applications*/
    private LocalBroadcastManager localBroadcastManager;
    /*Android Bluetooth adapter*/
    private BluetoothAdapter bluetoothAdapter;
    /*Send data feature value. Set the required data you want to send*/
    private BluetoothGattCharacteristic writeCharacteristic;
    /*The class that eventually communicates with Bluetooth*/
    private BluetoothGatt bluetoothGatt;
    /*Is it connected*/
    private boolean isConnect;

    /*Bind implementation*/
    private final IBinder mBinder = new LocalBinder();

    /*Gives bound clients access to this service*/
    public class LocalBinder extends Binder {
        /**
         * Hands out this same instance, so clients call it directly within the same process.
         */
        public BleService getService() {
            return BleService.this;
        }
    }

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        /*Connection state changed*/
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected and disconnected states are acted on; intermediate states are
            // ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnect = true;
                // Attempts to discover services after successful connection.
                bluetoothGatt.discoverServices();
                /*Send a connection broadcast to the application*/
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "onConnectionStateChange Connected to GATT server.");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnect = false;
                /*Send a broadcast that has been disconnected to the application*/
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                Log.i(TAG, "onConnectionStateChange Disconnected from GATT server.");
            }
        }
        /*The services in the device are searched*/
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.w(TAG, "onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService discoveryService = bluetoothGatt.getService(SERVICES_UUID);
                if (discoveryService != null) {
                    /*Find the specified characteristic value from the service based on the characteristic id and service id*/
                    BluetoothGattCharacteristic notifyCharacteristic = discoveryService.getCharacteristic(NOTIFY_UUID);
                    /*Find the specified characteristic value from the service based on its characteristic id and service id*/
                    writeCharacteristic = discoveryService.getCharacteristic(WRITE_UUID);
                    // Notifications are turned on only when the write characteristic exists; both
                    // come from the same service.
                    if (writeCharacteristic != null) {
                        Log.i(TAG, "onServicesDiscovered: 订阅 ");
                        /*Subscribe to the specified feature value*/
                        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        /*Enable notifications through the client characteristic configuration descriptor*/
                        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(DESCRIPTOR_UUID);
                        // Setting notification locally is not enough for the device to send;
                        // writing this value to the configuration descriptor turns notifications
                        // on at the device.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        /*The subscription content is written to the descriptor*/
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }
            }
            // Sent whatever the status and whether the service was found, so it does not mean
            // writeCharacteristic is set.
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }
        /*Read the value corresponding to the characteristic value*/
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicRead: " + characteristic);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite: ");
        }
        /*The device notified a changed characteristic value*/
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "onCharacteristicChanged: ");
            // Every notification is forwarded with its raw bytes under EXTRA_DATA; decoding is
            // left to the receivers.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
        /*Read the value of the descriptor*/
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead: ");
        }
        /*Writes the value of the descriptor*/
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorWrite: ");
        }
    };
    /*Send a broadcast type to the user*/
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // Local broadcasts reach only receivers registered inside this app.
        localBroadcastManager.sendBroadcast(intent);
    }
    /*Broadcast the received BLE data to the user*/
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // Receivers get these bytes with getByteArrayExtra(EXTRA_DATA).
        final byte[] data = characteristic.getValue();
        intent.putExtra(EXTRA_DATA, data);
        localBroadcastManager.sendBroadcast(intent);
    }
    /*Initialize the bluetooth adapter*/
    public boolean initialize() {
        // Repeated calls return true at once without asking the system again.
        if (bluetoothAdapter != null) {
            /*Adapter is not empty and indicates that the initialization is complete*/
            return true;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            /*If it's empty, the initialization is unsuccessful*/
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        // False when the device has no Bluetooth adapter.
        return bluetoothAdapter != null;
    }
    /*Connect to the specified Bluetooth device*/
    public void connect(final String address) {
        // Does nothing before a successful initialize or with an empty address, and gives the
        // caller no failure signal.
        if (bluetoothAdapter == null || TextUtils.isEmpty(address)) {
            return;
        }
        /*Get the remote device by its Bluetooth mac address*/
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // getRemoteDevice throws on a malformed address rather than returning null. The connection
        // below uses autoConnect false, a direct attempt whose results arrive in
        // bluetoothGattCallback.
        if (device == null) {
            return;
        }
        /*Start ble connection*/
        bluetoothGatt = device.connectGatt(this, false, bluetoothGattCallback);
    }
    /*Send data in ble*/
    public void sendData(byte[] sendData) {
        // Does nothing until services are discovered and the write characteristic is found, or
        // after close. Written without response, so onCharacteristicWrite does not confirm that the
        // device received the data.
        if (writeCharacteristic != null && sendData != null) {
            /*Bluetooth features carry data to be sent*/
            writeCharacteristic.setValue(sendData);
            /*Write without response*/
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            /*Write bluetooth features to send data via ble*/
            bluetoothGatt.writeCharacteristic(writeCharacteristic);
        }
    }
    /*Close ble and empty characteristics*/
    public void close() {
        // Releases the GATT client. A new connect is needed afterwards, and sendData does nothing
        // because writeCharacteristic is cleared.
        isConnect = false;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
            writeCharacteristic = null;
            Log.i(TAG, "BleService BluetoothGatt close: ");
        }
    }
    /*Breaking ble connection*/
    public void disconnect() {
        if (bluetoothGatt != null) {
            // Keeps the GATT object. The disconnected state arrives later in
            // onConnectionStateChange, and close is still needed to release the client.
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Set by the connection state callbacks and cleared by close.
     */
    public boolean isConnect() {
        return isConnect;
    }
    /*Called when the service is created*/
    @Override
    public void onCreate() {
        super.onCreate();
        /*Obtain LocalBroadcastManager objects that communicate data between inside the application*/
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Log.i(TAG, "BleService onCreate: ");
    }
    /*Called when a client binds to the service*/
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "BleService onBind: ");
        return mBinder;
    }
    /*Called when all clients have unbound from the service*/
    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the GATT connection is closed, so a later bind must
        // connect again.
        close();
        Log.i(TAG, "BleService onUnbind: ");
        return super.onUnbind(intent);
    }
}
