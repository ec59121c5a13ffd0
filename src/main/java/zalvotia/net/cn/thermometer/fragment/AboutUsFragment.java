/*
 * Builds the about page on the shared title-bar layout: the title set to the about string, the
 * save button hidden, back popping the fragment back stack, and the version line filled from the
 * build's version name.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.BuildConfig;
import zalvotia.net.cn.thermometer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the app's name and version.
 */
public class AboutUsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about_us_fragment, container, false);
        TextView title = v.findViewById(R.id.title_txt);
        title.setText(R.string.about_us);
        // A read-only page has no use for the layout's save button, so it is set GONE and takes no
        // room, rather than left invisible.
        v.findViewById(R.id.save_btn).setVisibility(View.GONE);
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        TextView version = v.findViewById(R.id.version);
        // VERSION_NAME is the format argument of the version string resource; SettingsTest reads
        // the result back off this page.
        version.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
        return v;
    }
}
