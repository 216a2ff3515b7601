package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppPinLockReceiver extends BroadcastReceiver {
    final MainActivity activity;

    AppPinLockReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("APP_PIN_LOCK")) {
            // The PIN lock was switched off: no PIN dialog may stay open.
            if (!intent.getBooleanExtra("APP_PIN_LOCK_ENABLED", false)) {
                this.activity.dismissPinDialog();
            }
        }
    }
}
