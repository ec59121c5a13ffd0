/*
 * Hosts a bottom-navigation screen with three tabs (home, data and settings) kept in one container
 * by the child fragment manager. All three fragments are added once, on first creation, under
 * fixed tags, with data and settings hidden. Navigation then only hides and shows them, so each
 * keeps its view and state while off screen, and the data page keeps receiving readings. After a
 * recreation the manager restores the fragments, and the listener finds them again by their tags.
 */
package zalvotia.net.cn.thermometer.fragment;

import zalvotia.net.cn.thermometer.R;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainFragment extends Fragment {

    private FragmentManager manager;
    private final String homeTag = "home";
    private final String dataTag = "data";
    private final String settingTag = "set";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager nests the tab fragments inside this fragment's frameLayout.
        manager = getChildFragmentManager();
        // Adding only when there is no saved state avoids duplicate tab fragments on recreation,
        // since the manager restores the earlier ones itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment home = new HomePageFragment();
            Fragment data = new DataPageFragment();
            Fragment set = new SettingPageFragment();

            transaction.add(R.id.frameLayout, home, homeTag);
            transaction.add(R.id.frameLayout, data, dataTag).hide(data);
            transaction.add(R.id.frameLayout, set, settingTag).hide(set);

            transaction.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragent, container, false);
        BottomNavigationView navigationView = v.findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Reselecting the current tab returns true without building a transaction.
                if (navigationView.getSelectedItemId() == item.getItemId()) {
                    return true;
                }
                // Each case hides the other two tabs and shows the chosen one. Returning true lets
                // the navigation view mark the item as selected.
                FragmentTransaction transaction = manager.beginTransaction();

                switch (item.getItemId()) {
                    case R.id.home_page:
                        transaction.hide(manager.findFragmentByTag(dataTag));
                        transaction.hide(manager.findFragmentByTag(settingTag));
                        transaction.show(manager.findFragmentByTag(homeTag));
                        break;
                    case R.id.data_page:
                        transaction.hide(manager.findFragmentByTag(homeTag));
                        transaction.hide(manager.findFragmentByTag(settingTag));
                        transaction.show(manager.findFragmentByTag(dataTag));
                        break;
                    case R.id.setting:
                        transaction.hide(manager.findFragmentByTag(homeTag));
                        transaction.hide(manager.findFragmentByTag(dataTag));
                        transaction.show(manager.findFragmentByTag(settingTag));
                        break;
                }
                transaction.commit();
                return true;
            }
        });

        Log.i("TAG", "MainFragment onCreateView: ");
        return v;
    }

}
