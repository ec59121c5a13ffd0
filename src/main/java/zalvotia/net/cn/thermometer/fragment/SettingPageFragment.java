/*
 * Top-level settings tab that lists four entries, each opening its own screen. A tap replaces the
 * activity's container_fragment with a new instance of that screen and records the change on the
 * back stack, which the sub-screens' back buttons pop.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingPageFragment extends BaseFragment implements View.OnClickListener {

    private TextView emissivity;
    private TextView samplingRate;
    private TextView autoOffTime;
    private TextView aboutUs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_page_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View settingView) {
        // The shared header's back and save buttons are hidden because this page is a tab, not a
        // pushed screen.
        settingView.findViewById(R.id.back).setVisibility(View.GONE);
        settingView.findViewById(R.id.save_btn).setVisibility(View.GONE);
        emissivity = settingView.findViewById(R.id.emissivity);
        emissivity.setOnClickListener(this);

        samplingRate = settingView.findViewById(R.id.sampling_rate);
        samplingRate.setOnClickListener(this);

        autoOffTime = settingView.findViewById(R.id.off_time);
        autoOffTime.setOnClickListener(this);

        aboutUs = settingView.findViewById(R.id.about_us);
        aboutUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh fragment instance is created on every tap, so nothing is reused between visits.
        int vId = v.getId();
        switch (vId) {
            case R.id.emissivity:
                replaceFragment(R.id.container_fragment, new SettingEmissivityFragment(), true);
                break;
            case R.id.sampling_rate:
                replaceFragment(R.id.container_fragment, new SettingSamplingRateFragment(), true);
                break;
            case R.id.off_time:
                replaceFragment(R.id.container_fragment, new SettingAutoOffFragment(), true);
                break;
            case R.id.about_us:
                replaceFragment(R.id.container_fragment, new AboutUsFragment(), true);
                break;
        }
    }
}
