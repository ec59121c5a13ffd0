/*
 * Edits the sampling interval with a seek bar, reusing the emissivity layout with its own title.
 * The stored value counts half-seconds from 1 to 120, mapped to progress 0–119 and shown as 0.5 s
 * to 60 s. Save writes the current value to preferences every time, changed or not, then shows a
 * toast.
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

public class SettingSamplingRateFragment extends BaseFragment implements View.OnClickListener {

    private TextView number;
    private SeekBar seekbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_emissvity_fragment, container, false);
        TextView title = v.findViewById(R.id.title_txt);
        title.setText(R.string.sampling_rate);
        seekbar = v.findViewById(R.id.seekbar);
        // Progress is the stored value − 1, so a stored 4 becomes progress 3 and shows 2.0.
        seekbar.setMax(119); // 0.5S-60S
        number = v.findViewById(R.id.number);
        View saveBtn = v.findViewById(R.id.save_btn);
        View back = v.findViewById(R.id.back);
        back.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        int value = GetPreferencesValue.getSamplingRate();
        number.setText(getString(R.string.sampling_rate_tip, value / 2f));
        seekbar.setProgress(value - 1);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 119 gives 120 half-seconds, shown as 60.0.
                number.setText(getString(R.string.sampling_rate_tip, (progress + 1) / 2f));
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
                // Pops the back stack entry pushed by SettingPageFragment.replaceFragment.
                popBackStack();
                break;
            case R.id.save_btn:
                PutPreferencesValue.putSamplingRate(seekbar.getProgress() + 1);
                GoodToast.show(R.string.set_success);
                break;
        }
    }
}
