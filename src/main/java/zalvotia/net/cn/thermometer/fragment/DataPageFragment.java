/*
 * Shows a live list of temperature readings received over Bluetooth and lets the user export them.
 * onCreateView registers a local broadcast receiver that either parses incoming data frames into
 * TemData rows or clears the list. onDestroyView unregisters it, so readings are taken only while
 * the view exists. parseBytes decodes each frame and calls saveTemData, which appends a row,
 * notifies the adapter and scrolls to it. The save button offers Excel or text export through a
 * SaveTask, which shows a progress dialog and on success hands the file to the system share sheet.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.TemData;
import zalvotia.net.cn.thermometer.TemDataAdapter;
import zalvotia.net.cn.thermometer.ble.BleService;
import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;
import zalvotia.net.cn.thermometer.preferences.PutPreferencesValue;
import zalvotia.net.cn.thermometer.util.CtoF;
import zalvotia.net.cn.thermometer.util.FileProvider7;
import zalvotia.net.cn.thermometer.util.GetDate;
import zalvotia.net.cn.thermometer.util.GoodToast;
import zalvotia.net.cn.thermometer.util.L;
import zalvotia.net.cn.thermometer.util.SaveFileTask;
import zalvotia.net.cn.thermometer.view.SavePopupWindow;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class DataPageFragment extends BaseFragment {

    /**
     * The adapter wraps dataList itself, so every change to the list must be followed by an
     * adapter notification.
     */
    private TemDataAdapter adapter;
    private ArrayList<TemData> dataList;
    private LocalBroadcastManager localBroadcastManager;
    private Context mContext;
    private Button saveBtn;
    private ProgressDialog progressDialog;
    private int requestPermissionCode = 2;
    public SaveTask saveTask;
    private RecyclerView recyclerView;
    /**
     * Holds the 0x20 bit of the most recently parsed flags byte, where nonzero means Fahrenheit.
     * saveTemData reads it to pick the unit label, so it must be set before a row is saved.
     */
    private int unitStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = requireContext();
        dataList = new ArrayList<>();
        adapter = new TemDataAdapter(dataList);
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_page_fragment, container, false);
        // The shared layout's back button is hidden because this page is shown as a tab.
        view.findViewById(R.id.back).setVisibility(View.GONE);
        saveBtn = view.findViewById(R.id.save_btn);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        initEvent();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(HomePageFragment.CLEAR_DATA);
        // The receiver is registered here and unregistered in onDestroyView, so it lives exactly
        // as long as the view; saveTemData touches recyclerView, which exists only in that window.
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter);
        return view;
    }

    private void initEvent() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export is refused with a toast when there are no readings.
                if (!check()) {
                    return;
                }
                showShareDialog(v);
            }
        });
    }

    private void showShareDialog(View view) {
        SavePopupWindow savePopupWindow = new SavePopupWindow(mContext);
        savePopupWindow.setListener(new SavePopupWindow.SaveItemOnclickListener() {

            @Override
            public void saveExcel() {
                // The field is replaced on every save.
                saveTask = new SaveTask(mContext);
                saveTask.setFileType(SaveFileTask.EXCEL);
                // The task is given the live dataList.
                saveTask.execute(dataList);
            }

            @Override
            public void saveTxt() {
                saveTask = new SaveTask(mContext);
                saveTask.setFileType(SaveFileTask.TXT);
                saveTask.execute(dataList);
            }
        });
        savePopupWindow.show(view);
    }

    private class SaveTask extends SaveFileTask {

        public SaveTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background save starts, and both outcome callbacks
            // dismiss it.
            showProgressDialog();
        }

        @Override
        public void onSaveSuccess(String filePath) {
            hideProgressDialog();
            systemShare(filePath);
        }

        @Override
        protected void onSaveFailure() {
            hideProgressDialog();
            GoodToast.show(R.string.save_file);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(dataReceiver);
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case BleService.ACTION_DATA_AVAILABLE:
                    byte[] raw = intent.getByteArrayExtra(BleService.EXTRA_DATA);
                    parseBytes(raw);
                    break;
                case HomePageFragment.CLEAR_DATA:
                    // The adapter is notified only when there was something to clear.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 解析数据
     */
    public void parseBytes(@Nullable byte[] raw) {
        // Frame layout, read little-endian from offset 0: header byte 0xBC, a byte whose low three
        // bits are the mode, a signed sample short, a signed short in tenths of a degree, then a
        // flags byte. Shorter frames and frames with another header are dropped. Example: BC 03 00
        // 00 2C 01 01 gives mode 3, tem 0x012C = 300, so 30.0. Flags 0x01 means Celsius with the
        // hold bit set, so 30.0 is saved.
        if (raw != null && raw.length >= 8) {
            float tem = 0;
            byte mode;
            short measurementSample;
            byte flags;
            ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
            int frameHeader = 0xFF & buffer.get();
            if (frameHeader == 0xBC) {
                int b = 0xFF & buffer.get();
                mode = (byte) (b & 0x07);
                // 实时温度；关机数据时高字节为发射率
                measurementSample = buffer.getShort();
                tem = buffer.getShort() / 10.0f;
                flags = buffer.get();
                // The unit is stored in the field before the memory check, so it applies to any
                // row saved from this frame.
                unitStatus = (flags & 0x20);
                if (unitStatus != 0) {
                    L.i("单位 F");
                    tem = CtoF.cToF(tem);
                }
                int isMemStatus = flags & 0x02;
                int dataHold = flags & 0x01;
                // Frames with flag bit 0x02 set save nothing in any mode. Modes 6 and 7 are
                // ignored as well.
                if (isMemStatus == 0) {
                    switch (mode) {
                        case 0: //实时测量
                        case 1:
                        case 2:
                            // A 16-byte frame whose byte 8 is another 0xBC header is treated as
                            // two 8-byte frames. The saved value is the short at bytes 10–11,
                            // which is the sample field of the second frame, while mode and unit
                            // come from the first. Bytes 2C 01 there save 30.0 whether or not the
                            // hold bit is set.
                            if (raw.length == 16) {
                                //BC 01 AE 00 BD 00 5A 5F 31 0E BC 20 62 00 02 90
                                byte temp = raw[8];
                                if ((0xFF & temp) == 0xbc) {
                                    ((Buffer) buffer).position(10);
                                    measurementSample = buffer.getShort();
                                    tem = measurementSample / 10.0f;
                                    tem = unitStatus != 0 ?
                                            CtoF.cToF(tem) : tem;
                                    saveTemData(tem, mode);
                                    return;
                                }
                            }
                            // For modes 0–2 the saved value comes from the sample short, not the
                            // second short held in tem. For example, sample 0x0113 = 275 saves
                            // 27.5.
                            if (dataHold != 0) {
                                tem = measurementSample / 10.0f;
                                tem = unitStatus != 0 ?
                                        CtoF.cToF(tem) : tem;
                                saveTemData(tem, mode);
                            }
                            break;
                        case 3: //记录值
                        case 4: //已保存过
                            // Modes 3–5 save tem as read and converted above.
                            if (dataHold != 0) {
                                saveTemData(tem, mode);
                            }
                            break;
                        case 5: //关机数据
                            if (dataHold != 0) {
                                saveTemData(tem, mode);
                            }
                            // The shift takes the high byte of the sample as emissivity in
                            // hundredths. For example, sample 0x5F00 gives 95, which the
                            // emissivity screen shows as 0.95. The preference is written only when
                            // it differs from the stored value.
                            int ems = measurementSample >> 8;
                            if (GetPreferencesValue.getEms() != ems) {
                                PutPreferencesValue.putEms(ems);
                            }
                            break;
                    }
                }
            }
        }
    }

    private void saveTemData(float tem, byte mode) {
        TemData temData = new TemData();
        temData.setTime(GetDate.getCurrentTime());
        temData.setTem(tem);
        // The label follows unitStatus as left by the frame just parsed.
        if (unitStatus == 0) {
            temData.setTemUnit("(\u2103)");
        } else {
            temData.setTemUnit("(\u2109)");
        }
        temData.setMode(mode);
        dataList.add(temData);
        // The new row is always last, so its index is size − 1 for both the notification and the
        // scroll.
        adapter.notifyItemInserted(dataList.size() - 1);
        recyclerView.scrollToPosition(dataList.size() - 1);
    }

    private boolean check() {
        if (dataList.isEmpty()) {
            GoodToast.show(R.string.no_data);
            return false;
        }
        return true;
    }

    protected void showProgressDialog() {
        // One dialog is created lazily and reused until hideProgressDialog drops it, so the next
        // save builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), R.style.MyProgressDialog);
            progressDialog.setMessage(getString(R.string.saving));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    private void systemShare(String filePath) {
        Context context = requireContext();
        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
        String type;
        if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")) {
            type = "image";
        } else {
            type = "*";
        }
        L.i("systemShare: " + filePath);
        // The file is shared as a content Uri in EXTRA_STREAM rather than as a raw path.
        Uri fileUri = FileProvider7.getUriForFile(context, new File(filePath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType(type + "/*");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.measure_record));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.measure_record)));
    }
}
