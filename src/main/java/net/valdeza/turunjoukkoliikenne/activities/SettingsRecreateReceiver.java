/*
 * Recreates the given activity on every broadcast it receives, ignoring the intent's action and
 * extras, so the screen is rebuilt from scratch.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsRecreateReceiver extends BroadcastReceiver {
    final Activity activity;

    SettingsRecreateReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.recreate();
    }
}
