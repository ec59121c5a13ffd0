/*
 * Lets the user pick the auto-off time on a seek bar, with the chosen minutes shown as text while
 * the bar moves and stored only when save is pressed. The stored value seeds the bar when the page
 * opens. Saving also raises a reset flag beside the minutes, so the page that runs the timer knows
 * to redo it.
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

/**
 * Edits the auto-off time in whole minutes from 0 to 60, where 0 means never.
 */
public class SettingAutoOffFragment extends BaseFragment implements View.OnClickListener {

    private TextView number;
    private SeekBar seekbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the emissivity layout, and only the title differs.
        View v = inflater.inflate(R.layout.setting_emissvity_fragment, container, false);
        TextView title = v.findViewById(R.id.title_txt);
        title.setText(R.string.auto_off_time);
        seekbar = v.findViewById(R.id.seekbar);
        // Progress maps one to one onto minutes, so no scaling is done on load or on save.
        seekbar.setMax(60); // 0-60 min
        number = v.findViewById(R.id.number);
        v.findViewById(R.id.back).setOnClickListener(this);
        v.findViewById(R.id.save_btn).setOnClickListener(this);
        int minutes = GetPreferencesValue.getAutoOffTime();
        // The listener is attached only after setProgress, so the first label is written here by
        // hand; without this it would keep the layout's own text.
        number.setText(getString(R.string.auto_off_tip, minutes));
        seekbar.setProgress(minutes);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar; nothing is stored until save, so leaving with
                // back discards a moved bar.
                number.setText(getString(R.string.auto_off_tip, progress));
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
        // Back pops without writing anything, while save stays on this page and only confirms with
        // a toast.
        switch (v.getId()) {
            case R.id.back:
                popBackStack();
                break;
            case R.id.save_btn:
                // The home page restarts or cancels its auto-off timer on resume.
                PutPreferencesValue.putAutoOffTime(seekbar.getProgress());
                PutPreferencesValue.putResetAuto(true);
                GoodToast.show(R.string.set_success);
                break;
        }
    }
}
