/*
 * Stand-in for the outside permission module's CheckBluetoothPermissionUtils (com.elinkthings.modulepermission),
 * which no registry serves: it checks the runtime permissions that BLE scanning needs, asks for the missing
 * ones through a headless fragment, and tells whether Bluetooth is on. Only the members the app calls.
 */
package com.elinkthings.modulepermission.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class CheckBluetoothPermissionUtils {
    private static final String TAG = "CheckBluetoothPermission";
    private final Fragment fragment;

    public CheckBluetoothPermissionUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Whether the Bluetooth adapter is there and on.
     */
    public static boolean hasBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Calls the listener at once when the permissions are granted, else after the user grants the missing ones.
     */
    public void checkPermissions(OnPermissionListener listener) {
        // Android 12 brought the Bluetooth runtime permissions; before it, scanning needs location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsSuccess(permissions);
            return;
        }
        RequestFragment request = new RequestFragment();
        request.permissions = permissions;
        request.missing = missing.toArray(new String[0]);
        request.listener = listener;
        fragment.getChildFragmentManager().beginTransaction().add(request, TAG).commit();
    }

    /**
     * Asks for the missing permissions and gets the answer, which the calling fragment does not handle.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private String[] missing;
        private OnPermissionListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system without its caller: the caller asks again.
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (grantResults.length > 0) {
                listener.onPermissionsSuccess(permissions);
            }
        }
    }
}
