/*
 * Turns an accepted job result into a runtime permission request. The response result holds the
 * permission name, and PermissionCodes.REQUEST_CODES maps that name to the request code. Both
 * methods return false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import androidx.core.app.ActivityCompat;

import app.PermissionCodes;
import app.callbacks.JobFilter;
import app.model.Response;

class PermissionsRequestCallback implements JobFilter {
    final PermissionsCameraActivity activity;

    public boolean accept(Response response) {
        String permission = (String)response.getResult();
        // If the permission has no entry in REQUEST_CODES, the lookup yields null and unboxing it
        // with intValue throws NullPointerException.
        ActivityCompat.requestPermissions(this.activity, new String[] {permission}, ((Integer)PermissionCodes.REQUEST_CODES.get(permission)).intValue());
        return false;
    }

    public boolean reject(Response response) {
        return false;
    }

    PermissionsRequestCallback(PermissionsCameraActivity permissionscameraactivity, PermissionsButtonClickListener permissionsbuttonclicklistener) {
        this.activity = permissionscameraactivity;
    }
}
