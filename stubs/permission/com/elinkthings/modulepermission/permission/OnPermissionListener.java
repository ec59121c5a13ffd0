/*
 * Stand-in for the outside permission module's OnPermissionListener (com.elinkthings.modulepermission),
 * which no registry serves: the answer to CheckBluetoothPermissionUtils.checkPermissions.
 */
package com.elinkthings.modulepermission.permission;

public interface OnPermissionListener {

    /**
     * Called once every permission that BLE scanning needs is granted.
     */
    void onPermissionsSuccess(String[] permissionLists);
}
