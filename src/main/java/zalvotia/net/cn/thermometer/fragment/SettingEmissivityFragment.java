/*
 * Edits the stored emissivity with a seek bar and, on save, writes it to preferences together with
 * the emissivity-modify flag. Values are whole hundredths from 10 to 100, mapped onto progress
 * 0–90 and shown as 0.10 to 1.00. The back button pops the activity back stack entry that
 * SettingPageFragment pushed.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.R;
import zalvotia.net.cn.thermometer.preferences.GetPreferencesValue;
import zalvotia.net.cn.thermometer.preferences.PutPreferencesValue;
import zalvotia.net.cn.thermometer.util.GoodToast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingEmissivityFragment extends BaseFragment implements View.OnClickListener {

    private TextView number;
    private SeekBar seekbar;
    /**
     * The last saved value in hundredths, compared on save to skip unchanged writes.
     */
    private int ems;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_emissvity_fragment, container, false);
        TextView title = v.findViewById(R.id.title_txt);
        title.setText(R.string.emissivity);
        seekbar = v.findViewById(R.id.seekbar);
        // Progress is ems − 10, so a stored 95 becomes progress 85 and shows 0.95.
        seekbar.setMax(90); // 10%-100% （0.1-1.0）
        number = v.findViewById(R.id.number);
        View saveBtn = v.findViewById(R.id.save_btn);
        View back = v.findViewById(R.id.back);
        back.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        ems = GetPreferencesValue.getEms();
        number.setText(getString(R.string.ems_tip, ems / 100f));
        seekbar.setProgress(ems - 10);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label tracks the slider live. Nothing is stored until save.
                number.setText(getString(R.string.ems_tip, (progress + 10) / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Pops through the activity manager captured in BaseFragment.onCreate.
                popBackStack();
                break;
            case R.id.save_btn:
                //保存发射率
                int seekValue = seekbar.getProgress() + 10;
                // The value and the modify flag are written only on change from the last saved
                // value. The toast shows either way.
                if (ems != seekValue) {
                    // The field is updated too, so saving the same value again writes nothing.
                    ems = seekValue;
                    PutPreferencesValue.putEms(seekValue);
                    PutPreferencesValue.putEmsNeedModify(true);
                }
                GoodToast.show(R.string.set_success);
                break;
        }
    }
}
