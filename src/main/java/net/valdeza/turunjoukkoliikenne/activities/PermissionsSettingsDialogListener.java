/*
 * Handles the permission settings dialog. The positive button finishes the activity and opens this
 * app's system settings page; the negative button only finishes. Other buttons do nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import common.DebugUtils;

class PermissionsSettingsDialogListener implements DialogInterface.OnClickListener {
    final PermissionsCameraActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.finish();
            // The URI is "package:" followed by the app's package name, the form
            // ACTION_APPLICATION_DETAILS_SETTINGS expects. FLAG_ACTIVITY_NEW_TASK starts the
            // settings page in its own task.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(DebugUtils.prefix("package:").append(this.activity.getPackageName()).toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.activity.finish();
        }
    }

    PermissionsSettingsDialogListener(PermissionsCameraActivity permissionscameraactivity) {
        this.activity = permissionscameraactivity;
    }
}
