/*
 * Dismiss listener that calls PurchaseHelper.logout with the activity it was built with whenever
 * its dialog closes.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;

    ActivityDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PurchaseHelper.logout(activity);
    }
}
