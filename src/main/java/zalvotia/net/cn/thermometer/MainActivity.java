/*
 * Hosts MainFragment in R.id.container_fragment, adding it only on a fresh start. When no fragment
 * transaction is on the back stack, leaving the app takes two back presses within two seconds. The
 * other lifecycle overrides add only log lines around the default behaviour.
 */
package zalvotia.net.cn.thermometer;

import zalvotia.net.cn.thermometer.fragment.MainFragment;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MainActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    long time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Log.d("TAG", "MainActivity onCreate: ");
        // After recreation the fragment manager restores the existing MainFragment, and replacing
        // it would throw away its state for a new instance.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            MainFragment mainFragment = new MainFragment();
            transaction.replace(R.id.container_fragment, mainFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAG", "MainActivity onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAG", "MainActivity onResume: ");
    }

    /*Listen for the return of physical/capacitive buttons*/
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Log.d("TAG", "manager.getBackStackEntryCount() : " + manager.getBackStackEntryCount());
        // The double-press rule applies only at the bottom of the back stack; otherwise back pops
        // the top transaction as usual.
        if (manager.getBackStackEntryCount() == 0) {
            long transientTime = System.currentTimeMillis();
            // Example: a toast at 9000 ms and a press at 10000 ms are 1000 ms apart, so the app
            // exits. A press at 12500 ms (2500 ms apart) only resets time and shows the toast
            // again.
            if (transientTime - time > 2000) {
                time = transientTime;
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i("TAG", "MainActivity onSaveInstanceState: ");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("TAG", "MainActivity onRestoreInstanceState: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "MainActivity onDestroy: ");
    }
}
