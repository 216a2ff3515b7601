/*
 * When its dialog is dismissed, this clears CaptureActivity's permissionRequested flag, finishes
 * the activity and opens the system app-details settings screen for this package.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsDismissListener implements DialogInterface.OnDismissListener {

    final CaptureActivity activity;

    AppSettingsDismissListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.permissionRequested = false;
        this.activity.finish();
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + this.activity.getPackageName()));
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the settings screen in its own task rather than above the capture
        // activity that is finishing.
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(appSettingsIntent);
    }
}
