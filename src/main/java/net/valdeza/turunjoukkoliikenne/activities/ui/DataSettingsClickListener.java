/*
 * Closes the dialog it was built with, then opens the system network settings screen from the
 * activity.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class DataSettingsClickListener implements android.view.View.OnClickListener
{
    final MainActivity activity;
    final Dialog dialog;

    public void onClick(View view)
    {
        dialog.dismiss();
        // API 28 and newer get the data usage screen, older releases the wireless screen; the
        // result comes back with request code 0.
        activity.startActivityForResult(Build.VERSION.SDK_INT >= 28 ? new Intent(Settings.ACTION_DATA_USAGE_SETTINGS) : new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
    }

    DataSettingsClickListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
