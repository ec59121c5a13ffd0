/*
 * Shows live readings from a Bluetooth LE infrared thermometer and turns on-screen key presses
 * into three-byte commands for the device. When the view is created it registers one receiver for
 * the local GATT broadcasts and for the system adapter-state broadcast, binds to BleService,
 * checks permissions, and then scans for a device that advertises the service UUID and the
 * expected manufacturer prefix before connecting to it. Each notification frame goes through
 * parseBytes, which decodes the mode, sample, temperature and flag bits and then updates the label
 * spans, number views and icons. A main-looper Handler restarts an auto power-off timer on every
 * frame and sends the power command when the timer fires.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.ble.AdData;
import zalvotia.net.cn.thermometer.ble.BleService;
import zalvotia.net.cn.thermometer.ble.ParseAdData;
import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;
import zalvotia.net.cn.thermometer.preferences.PutPreferencesValue;
import zalvotia.net.cn.thermometer.util.BleStrUtils;
import zalvotia.net.cn.thermometer.util.CtoF;
import zalvotia.net.cn.thermometer.util.GoodToast;
import zalvotia.net.cn.thermometer.util.L;
import zalvotia.net.cn.thermometer.util.SpannableUtil;
import zalvotia.net.cn.thermometer.view.EmissivityNumberView;
import zalvotia.net.cn.thermometer.view.TemperatureNumberView;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elinkthings.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.elinkthings.modulepermission.permission.OnPermissionListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * All keypad buttons share the onClick below. The last frame is kept in bytes so that onResume can
 * repaint the display without waiting for new data.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Several of these TextViews hold more than one label in a single string. A label is marked
     * active by coloring its character range white, for example 0–3 or 3–7 of maxAvgStatus.
     */
    private TextView tv_ble_status,scanHoldStatus, emsStatus,
            hiStatus, lowStatus, minStatus, maxAvgStatus, halLalStatus, memNoStatus,temUnit;
    private ImageView lampStatus, laserStatus, bluetoothStatus, batteryStatus;
    private EmissivityNumberView emissivityNumber;
    private TemperatureNumberView memNumber;
    private TemperatureNumberView temNumber;
    /**
     * The last frame received from the device. It is cleared on disconnect and in onDestroy, and
     * parseBytes replays it in onResume.
     */
    private byte[] bytes;
    private int grayColor, whiteColor;
    public static final String CLEAR_DATA = "clear";
    /**
     * Keeps startScan from issuing a second startLeScan while a scan is already running. It is
     * cleared by stopScan and on service discovery.
     */
    private boolean isScanning;
    private CheckBluetoothPermissionUtils mCheckBluetoothPermissionUtils;


    /**
     * A pool with a single stream, used for the LAL/HAL alarm sound. It is released in onDestroy,
     * so no playback may follow that call.
     */
    private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    /**
     * The unit flag that was last painted. It starts at -1, which matches neither 0 nor 0x20, so
     * the first frame always paints the unit span. onDestroyView resets it so that a recreated
     * view is painted again.
     */
    private int unit=-1;

    /**
     * The sound handle returned by soundPool.load in initData.
     */
    private int soundId;

    /**
     * 扫描回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            AdData adData = ParseAdData.parseAdData(scanRecord);
            if (adData != null && adData.getUuids() != null
                    && adData.getUuids().contains(BleService.SERVICES_UUID.toString().toUpperCase())) {
                L.i("" + device.getName() + "   MAC:" + device.getAddress());
                byte[] manufacturerByte = adData.getManufacturerByte();
                if (manufacturerByte == null) {
                    return;
                }
                //厂商标识 0xACFF
                if (((manufacturerByte[0] & 0xff) << 8) + (manufacturerByte[1] & 0xff) == BleService.DEVICE_TYPE) {
                    // The scan stops before connecting so that later advertisements from the same
                    // device do not start a second connect.
                    stopScan();
                    // A connection is attempted only when the service is already bound and
                    // initialize reports success.
                    if (bleService != null && bleService.initialize()) {
                        bleService.connect(device.getAddress());
                        L.i("");
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_page_fragment, container, false);
        // This context is used for every register/unregister and bind/unbind call, so each pair
        // runs against the same object.
        mContext = root.getContext();
        //设置屏幕常亮
        root.setKeepScreenOn(true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData can reach onPermissionOk, which changes
        // tv_ble_status.
        initView(view);
        initData();
    }

    private void initData() {
        //绑定蓝牙广播 BleService广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
        //监听蓝牙开关广播
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the receiver is registered with an explicit export flag, because this filter
        // carries a system broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android13 适配
            mContext.registerReceiver(gattUpdateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(gattUpdateReceiver, filter);
        }

        Intent gattServiceIntent = new Intent(mContext, BleService.class);
        // Binding is asynchronous. bleService stays null until onServiceConnected runs, and until
        // then connects and sends are skipped.
        mContext.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        grayColor = ContextCompat.getColor(mContext, R.color.gray);
        whiteColor = ContextCompat.getColor(mContext, R.color.text_color);
        // getAdapter returns null on hardware without Bluetooth, which is why startScan and
        // stopScan check for null.
        bluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // The returned id is used when the LAL/HAL alarms play the sound.
        soundId = soundPool.load(mContext, R.raw.alarm, 1);
        initPermission();

    }

    /**
     * 初始化蓝牙和权限
     */
    private void initPermission() {
        // The helper is created once and reused when the status banner is tapped or Bluetooth is
        // turned on.
        if (mCheckBluetoothPermissionUtils == null) {
            mCheckBluetoothPermissionUtils = new CheckBluetoothPermissionUtils(this);
        }
        // Only the success callback is handled here. If permission is refused, nothing further
        // happens in this fragment.
        mCheckBluetoothPermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissionLists) {
                onPermissionOk();
            }
        });
    }

    private void onPermissionOk() {
        L.i("onPermissionOk");
        // When Bluetooth is off, the user is asked to enable it. The resulting STATE_ON broadcast
        // calls initPermission again and reaches the scan branch.
        if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        } else {
            if (tv_ble_status != null) {
                tv_ble_status.setVisibility(View.GONE);
            }
            // No scan is started when a connection already exists.
            if(bleService != null&&bleService.isConnect()){
                return;
            }
            startScan();
        }
    }

    /**
     * 搜索设备
     */
    private void startScan() {
        if (isScanning) {
            return;
        }
        if (bluetoothAdapter != null) {
            L.i("");
            isScanning = true;
            // Starts a legacy LE scan. leScanCallback receives each advertisement until stopScan.
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        // stopLeScan below is called even when the flag was already false.
        if (isScanning) {
            isScanning = false;
        }
        if (bluetoothAdapter != null) {
            L.i("");
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Caches every view used by the status setters. Those setters assume the views exist; only
     * tv_ble_status is null-checked wherever it is used.
     */
    private void initView(View view) {
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        scanHoldStatus = view.findViewById(R.id.scan_hold_status);
        emsStatus = view.findViewById(R.id.ems_status);
        lampStatus = view.findViewById(R.id.lamp_status);
        laserStatus = view.findViewById(R.id.laser_status);
        bluetoothStatus = view.findViewById(R.id.bluetooth_status);
        batteryStatus = view.findViewById(R.id.battery_status);
        hiStatus = view.findViewById(R.id.hi_status);
        lowStatus = view.findViewById(R.id.low_status);
        minStatus = view.findViewById(R.id.min_status);
        maxAvgStatus = view.findViewById(R.id.max_avg_status);
        halLalStatus = view.findViewById(R.id.hal_lal_status);
        memNoStatus = view.findViewById(R.id.mem_no);
        emissivityNumber = view.findViewById(R.id.emissivityNumBerView);
        memNumber = view.findViewById(R.id.memNumberView);
        temNumber = view.findViewById(R.id.temperatureNumberView);
        temUnit=view.findViewById(R.id.temperature_unit);


        // Every keypad button is routed into onClick, which maps the view id to a command.
        view.findViewById(R.id.btn_up).setOnClickListener(this);
        view.findViewById(R.id.btn_down).setOnClickListener(this);
        view.findViewById(R.id.btn_unit).setOnClickListener(this);
        view.findViewById(R.id.btn_mem).setOnClickListener(this);
        view.findViewById(R.id.btn_mode).setOnClickListener(this);
        view.findViewById(R.id.measure_btn).setOnClickListener(this);
        view.findViewById(R.id.stop_btn).setOnClickListener(this);
        view.findViewById(R.id.reset_btn).setOnClickListener(this);
        view.findViewById(R.id.boot_btn).setOnClickListener(this);

        if (tv_ble_status != null) {
            // Tapping the disconnected banner runs the permission, enable and scan sequence again.
            tv_ble_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPermission();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emissivity is stored as an integer in hundredths and cast to a byte. For example, 95 is
        // shown below as 95 / 100 = 0.95.
        byte ems = (byte) GetPreferencesValue.getEms();
        if (bleService != null && bleService.isConnect()) {
            // Repaints the display from the last stored frame.
            if (bytes != null) {
                parseBytes(bytes);
            }
            bluetoothStatus.setImageResource(R.drawable.home_led_ble_on);
            // When emissivity was changed elsewhere, it is sent once with opcode 0x09 and the
            // pending flag is cleared.
            if (GetPreferencesValue.getEmsNeedModify()) {
                PutPreferencesValue.putEmsNeedModify(false);
                bleService.sendData(new byte[]{(byte) 0xAB, 0x09, ems});
            }
            // When the auto-off setting changed, a time of zero cancels the pending power-off. Any
            // other value sends reset, which restarts the timer with the new duration.
            if (GetPreferencesValue.getResetAuto()) {
                PutPreferencesValue.putResetAuto(false);
                if (GetPreferencesValue.getAutoOffTime() == 0) {
                    handler.removeMessages(off);
                } else {
                    handler.sendEmptyMessage(reset);
                }
            }
        }
        // Runs whether or not a device is connected, so the stored emissivity is always shown.
        emissivityNumber.setNumber(ems / 100.0f);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces the next view instance to paint its unit span on the first frame.
        unit=-1;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(gattUpdateReceiver);
        // Pairs with the two registrations in initData. Both must still be registered when this
        // runs.
        mContext.unregisterReceiver(gattUpdateReceiver);
        stopScan();

    }

    @Override
    public void onDestroy() {
        bytes = null;
        // Releases the binding made in initData. The pending off message is removed so that no
        // power-off command is sent after the fragment is gone.
        mContext.unbindService(serviceConnection);
        handler.removeMessages(off);
        soundPool.release();
        super.onDestroy();
    }

    /**
     * 控制蓝牙交互
     */
    private BleService bleService;
    /**
     * Fills in bleService when binding completes and sets it back to null if the service
     * connection is lost.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * 蓝牙状态广播接收器
     */
    private BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        // Handles both the local GATT actions and the system adapter-state action.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BleService.ACTION_GATT_CONNECTED:
                    //连接成功
                    L.i("onReceive: connected ");
                    if (tv_ble_status != null) {
                        tv_ble_status.setVisibility(View.GONE);
                    }
                    break;
                case BleService.ACTION_GATT_DISCONNECTED:
                    L.i("onReceive: disconnected ");
                    if (tv_ble_status != null) {
                        tv_ble_status.setVisibility(View.VISIBLE);
                    }
                    // Drops the stored frame so that onResume does not repaint readings from a
                    // device that is no longer connected.
                    bytes = null;
                    bluetoothStatus.setImageResource(R.drawable.home_led_ble);
                    break;
                case BleService.ACTION_GATT_SERVICES_DISCOVERED:
                    // The scan was already stopped in the scan callback, so only the flag is
                    // cleared here. When an auto-off time is set, the power-off countdown starts.
                    isScanning = false;
                    bluetoothStatus.setImageResource(R.drawable.home_led_ble_on);
                    //开启自动关机计时
                    if (GetPreferencesValue.getAutoOffTime() != 0) {
                        handler.sendEmptyMessage(reset);
                    }
                    break;
                case BleService.ACTION_DATA_AVAILABLE:
                    //收到数据，重置自动关机计时
                    bytes = intent.getByteArrayExtra(BleService.EXTRA_DATA);
                    parseBytes(bytes);
                    if (GetPreferencesValue.getAutoOffTime() != 0) {
                        handler.sendEmptyMessage(reset);
                    }
                    break;
                //蓝牙开关广播
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // -1 is returned when the extra is missing; it matches neither of the branches
                    // below.
                    int blueToothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (blueToothStatus == BluetoothAdapter.STATE_ON) {
                        L.i("onReceive: 蓝牙打开了----------------");
                        initPermission();
                    }
                    // Reacts while the adapter is turning off: it updates the banner and icon and
                    // stops the scan.
                    if (blueToothStatus == BluetoothAdapter.STATE_TURNING_OFF) {
                        GoodToast.show(R.string.bluetooth_close);
                        if (tv_ble_status != null) {
                            tv_ble_status.setVisibility(View.VISIBLE);
                        }
                        stopScan();
                        bluetoothStatus.setImageResource(R.drawable.home_led_ble);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message ids for the handler. reset restarts the power-off countdown, and off sends the power
     * command.
     */
    private final int reset = 18;
    private final int off = 17;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any pending off message is removed before a new one is posted, so only one countdown
            // exists at a time. The delay is minutes × 60 × 1000; for example, 5 gives 300000 ms.
            if (msg.what == reset) {
                removeMessages(off);
                sendEmptyMessageDelayed(off, GetPreferencesValue.getAutoOffTime() * 60 * 1000);
            } else if (msg.what == off) {
                // Sends the same command as the boot button.
                sendValue(new byte[]{(byte) 0xAB, 0x06, 0x00});
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each device command is three bytes: 0xAB, the button's opcode, and an argument. Only
        // measure sends a non-zero argument, the sampling rate from preferences. reset_btn never
        // talks to the device; it only broadcasts CLEAR_DATA locally.
        switch (v.getId()) {
            case R.id.btn_up:
                sendValue(new byte[]{(byte) 0xAB, 0x01, 0x00});
                break;
            case R.id.btn_down:
                sendValue(new byte[]{(byte) 0xAB, 0x02, 0x00});
                break;
            case R.id.btn_unit:
                sendValue(new byte[]{(byte) 0xAB, 0x03, 0x00});
                break;
            case R.id.btn_mode:
                sendValue(new byte[]{(byte) 0xAB, 0x04, 0x00});
                break;
            case R.id.btn_mem:
                sendValue(new byte[]{(byte) 0xAB, 0x05, 0x00});
                break;
            case R.id.reset_btn:
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(CLEAR_DATA));
                break;
            case R.id.boot_btn:
                sendValue(new byte[]{(byte) 0xAB, 0x06, 0x00});

                break;
            case R.id.measure_btn:
                byte samplingRate = (byte) GetPreferencesValue.getSamplingRate();
                L.i("" + samplingRate);
                sendValue(new byte[]{(byte) 0xAB, 0x07, samplingRate});
                break;
            case R.id.stop_btn:
                sendValue(new byte[]{(byte) 0xAB, 0x08, 0x00});
                break;
            default:
                break;
        }
    }


    /**
     * Commands are dropped without notice when no device is connected.
     */
    private void sendValue(byte[] bytes) {
        if (bleService != null && bleService.isConnect()) {
            L.i("sendValue: " + BleStrUtils.byte2HexStr(bytes));
            bleService.sendData(bytes);
        }
    }

    /**
     * Holds only the BleService actions. The adapter-state action is registered separately in
     * initData.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * 数据解析
     */
    public void parseBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Fewer than 8 bytes cannot hold the seven bytes read below, so such frames are ignored.
        if (bytes.length < 8) {
            return;
        }
        L.i("parseBytes: " + BleStrUtils.byte2HexStr(bytes));
        //开始解析数据
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // A 16-byte frame whose byte 8 is 0xbc is decoded from its second half. Any other frame is
        // decoded from offset 0.
        if (bytes.length == 16 && (bytes[8] & 0xff) == 0xbc) {
            buffer.position(8);
        }

        //功能字段
        int header1 = buffer.get() & 0xff;
        if (header1 != 0xbc) {
            return;
        }

        // The mask limits mode to 0–7. Only 0–5 have cases below, so other values change no mode
        // display.
        byte mode = (byte) (buffer.get() & 0x07);
        // The sample is read as a signed 16-bit value.
        short measurementSample = buffer.getShort();

        float temValue = buffer.getShort() / 10.0f;
        L.i(temValue+"");

        byte flags = buffer.get();

        // Each masked flag is either 0 or the bit itself; for example, isMemStatus is 0 or 2. This
        // is why the checks below compare against 0x01 and 0x02.
        int isScrollMeasure = flags & 0x01;
        int isMemStatus = flags & 0x02;
        int isLaser = flags & 0x04;
        int isLight = flags & 0x08;
        int isBatStatus = flags & 0x10;
        int unitStatus = flags & 0x20;

        // Receives 0 or 0x20, and repaints only when the value differs from the last one.
        setUnitStatus(unitStatus);

        // Values arrive in Celsius and are converted when the unit bit is set.
        if (unitStatus != 0) {
            L.i("");
            temValue = CtoF.cToF(temValue);
        }


        if (isScrollMeasure == 0x00) {
            L.i("HOLD");
            setHoldStatus();
        } else if (isScrollMeasure == 0x01) {
            L.i("SCAN");
            setScanStatus();
        }

        if (isMemStatus == 0x00) {
            L.i("");
            setNotMemStatus();

            // MAX, AVG and MIN divide the sample by ten and convert its unit. LAL and HAL pass the
            // sample as received.
            float sampleValue = measurementSample;
            float emsValue;
            switch (mode) {
                case 0x00://MAX
                    L.i("" + measurementSample);
                    sampleValue = sampleValue / 10.f;
                    if (unitStatus != 0) {
                        sampleValue = CtoF.cToF(sampleValue);
                    }
                    setMaxStatus(temValue, sampleValue);
                    break;
                case 0x01://AVG AVG
                    L.i("" + measurementSample);
                    sampleValue = sampleValue / 10.f;

                    if (unitStatus != 0) {
                        sampleValue = CtoF.cToF(sampleValue);
                    }
                    setAvgStatus(temValue, sampleValue);
                    break;
                case 0x02://MIN
                    L.i("" + measurementSample);
                    sampleValue = sampleValue / 10.f;

                    if (unitStatus != 0) {
                        sampleValue = CtoF.cToF(sampleValue);
                    }
                    setMinStatus(temValue, sampleValue);
                    break;
                case 0x03://LAL
                    L.i("" + measurementSample);
                    setLalStatus(temValue, sampleValue);
                    break;
                case 0x04://HAL
                    L.i("" + measurementSample);
                    setHalStatus(temValue, sampleValue);
                    break;
                case 0x05://EMS
                    L.i("");
                    // Emissivity is the high byte of the sample in hundredths. For example, sample
                    // 0x5F00 gives 0x5F = 95, which is 0.95.
                    emsValue = (measurementSample >> 8) / 100.0f;
                    L.i("" + (measurementSample >> 8));
                    setEmsStatus(temValue, emsValue);
                    break;
            }
        } else if (isMemStatus == 0x02) {
            L.i("");
            // In memory mode, the high byte of the sample is the memory slot shown in memNumber.
            int current = measurementSample >> 8;
            L.i("" + current);
            setMemStatus(temValue, current, mode);
        }
        // The laser, light and battery icons update on every accepted frame, whatever the mode.
        setLaserStatus(isLaser);
        setLightStatus(isLight);
        setBatStatus(isBatStatus);

    }

    /**
     * 扫描
     */
    private void setScanStatus() {
        // The span is built on the plain text string, so any earlier span is dropped and only
        // characters 0–4 end up white.
        scanHoldStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, whiteColor)
                .builder(scanHoldStatus.getText().toString()));
    }

    /**
     * 保持
     */
    private void setHoldStatus() {
        // Highlights characters 5–9 instead, after dropping the SCAN span.
        scanHoldStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(5, 9, whiteColor)
                .builder(scanHoldStatus.getText().toString()));
    }

    /**
     * MAX
     */
    private void setMaxStatus(float temValue, float maxValue) {
        temNumber.setNumber(temValue);
        memNumber.setNumber(maxValue);

        // Highlights characters 0–3; the other aggregate label turns white in setAvgStatus at 3–7.
        maxAvgStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 3, whiteColor)
                .builder(maxAvgStatus.getText().toString()));
        // Setting the text back to its plain string removes any white span, so these labels return
        // to their default color.
        halLalStatus.setText(halLalStatus.getText().toString());
        emsStatus.setText(emsStatus.getText().toString());

        minStatus.setTextColor(grayColor);
        hiStatus.setTextColor(grayColor);
        lowStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);
    }

    /**
     * avg
     */
    private void setAvgStatus(float temValue, float avgValue) {
        temNumber.setNumber(temValue);
        memNumber.setNumber(avgValue);

        maxAvgStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(3, 7, whiteColor)
                .builder(maxAvgStatus.getText().toString()));
        halLalStatus.setText(halLalStatus.getText().toString());
        emsStatus.setText(emsStatus.getText().toString());

        minStatus.setTextColor(grayColor);
        hiStatus.setTextColor(grayColor);
        lowStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);
        // Shows the secondary number again after setEmsStatus has hidden it.
        if (memNumber.getVisibility() == View.INVISIBLE) {
            memNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * min
     */
    private void setMinStatus(float temValue, float minValue) {

        temNumber.setNumber(temValue);
        memNumber.setNumber(minValue);
        minStatus.setTextColor(whiteColor);


        halLalStatus.setText(halLalStatus.getText().toString());
        maxAvgStatus.setText(maxAvgStatus.getText().toString());
        emsStatus.setText(emsStatus.getText().toString());

        hiStatus.setTextColor(grayColor);
        lowStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);
    }

    /**
     * lal
     */
    private void setLalStatus(float temValue, float lalValue) {
        temNumber.setNumber(temValue);
        memNumber.setNumber(lalValue);


        halLalStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(3, 7, whiteColor)
                .builder(halLalStatus.getText().toString()));
        // The alarm plays on every frame while the reading stays below the low limit, and LOW is
        // highlighted.
        if (temValue < lalValue) {
            lowStatus.setTextColor(whiteColor);
            soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1);
        } else {
            lowStatus.setTextColor(grayColor);
        }
        hiStatus.setTextColor(grayColor);
        minStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);

        maxAvgStatus.setText(maxAvgStatus.getText().toString());
        emsStatus.setText(emsStatus.getText().toString());
    }

    /**
     * HAL
     */
    private void setHalStatus(float temValue, float halValue) {
        temNumber.setNumber(temValue);
        memNumber.setNumber(halValue);

        halLalStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 3, whiteColor)
                .builder(halLalStatus.getText().toString()));

        // The alarm plays on every frame while the reading stays above the high limit, and HI is
        // highlighted.
        if (temValue > halValue) {
            hiStatus.setTextColor(whiteColor);
            soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1);
        } else {
            hiStatus.setTextColor(grayColor);
        }
        lowStatus.setTextColor(grayColor);
        minStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);

        maxAvgStatus.setText(maxAvgStatus.getText().toString());
        emsStatus.setText(emsStatus.getText().toString());
    }

    /**
     * EMS
     */
    private void setEmsStatus(float temValue, float emsValue) {
        temNumber.setNumber(temValue);
        emissivityNumber.setNumber(emsValue);

        emsStatus.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 3, whiteColor)
                .builder(emsStatus.getText().toString()));

        maxAvgStatus.setText(maxAvgStatus.getText().toString());
        halLalStatus.setText(halLalStatus.getText().toString());

        minStatus.setTextColor(grayColor);
        hiStatus.setTextColor(grayColor);
        lowStatus.setTextColor(grayColor);
        memNoStatus.setTextColor(grayColor);

        // Hides the secondary number, because EMS shows its value in emissivityNumber.
        memNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * 测量
     */
    private void setNotMemStatus() {
        // Reverses the hiding done by setMemStatus when frames leave memory mode.
        if (emsStatus.getVisibility() == View.INVISIBLE) {
            emsStatus.setVisibility(View.VISIBLE);
            emissivityNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MEM
     */
    private void setMemStatus(float temValue, float memNoValue, byte mode) {
        temNumber.setNumber(temValue);
        memNoStatus.setTextColor(whiteColor);

        // Shows the slot number in place of a temperature.
        memNumber.setNumber(memNoValue);

        halLalStatus.setText(halLalStatus.getText().toString());

        hiStatus.setTextColor(grayColor);
        lowStatus.setTextColor(grayColor);

        // Emissivity is hidden in memory mode and restored by setNotMemStatus.
        emsStatus.setVisibility(View.INVISIBLE);
        emissivityNumber.setVisibility(View.INVISIBLE);

        // The mode picks which aggregate label is lit for the stored reading. Modes above 2 clear
        // both labels.
        switch (mode) {
            case 0x00://MAX
                L.i("");
                maxAvgStatus.setText(SpannableUtil.getInstance()
                        .setColorSpan(0, 3, whiteColor)
                        .builder(maxAvgStatus.getText().toString()));
                minStatus.setTextColor(grayColor);
                break;
            case 0x01://AVG
                L.i("");
                maxAvgStatus.setText(SpannableUtil.getInstance()
                        .setColorSpan(3, 7, whiteColor)
                        .builder(maxAvgStatus.getText().toString()));
                minStatus.setTextColor(grayColor);
                break;
            case 0x02://MIN
                L.i("");
                maxAvgStatus.setText(maxAvgStatus.getText().toString());
                minStatus.setTextColor(whiteColor);
                break;
            default:
                maxAvgStatus.setText(maxAvgStatus.getText().toString());
                minStatus.setTextColor(grayColor);
                break;
        }
    }

    /**
     * 激光灯
     */
    private void setLaserStatus(int isOpenLaser) {
        // A non-zero bit shows the lit icon.
        if (isOpenLaser == 0x00) {
            laserStatus.setImageResource(R.drawable.home_led_laser_light);
        } else {
            laserStatus.setImageResource(R.drawable.home_led_laser_light_on);
        }
    }

    /**
     * 背光灯
     */
    private void setLightStatus(int isOpenLight) {
        if (isOpenLight == 0x00) {
            lampStatus.setImageResource(R.drawable.home_led_light);
        } else {
            lampStatus.setImageResource(R.drawable.home_led_light_on);
        }

    }

    /**
     * 电池电量
     */
    private void setBatStatus(int isBatteryLow) {
        // A set bit selects the low-battery icon.
        if (isBatteryLow == 0x00) {
            batteryStatus.setImageResource(R.drawable.home_led_battery);
        } else {
            batteryStatus.setImageResource(R.drawable.home_led_battery_low);
        }

    }
    /**
     * 单位状态
     */
    private void setUnitStatus(int status) {
        // Skips repainting when the flag has not changed since the last frame.
        if(unit==status){
            return;
        }else {
            unit=status;
        }
        int start = 0;
        int end = 0;

        // Flag 0 highlights character 0 and 0x20 highlights character 1 of the unit text; for
        // example, 0x20 gives the span 1–2.
        if (status == 0) {
            start = 0;
            end = 1;
        } else {
            start = 1;
            end = 2;
        }
        temUnit.setText(SpannableUtil.getInstance()
                .setColorSpan(start, end, whiteColor)
                .builder(temUnit.getText().toString()));
    }

}
