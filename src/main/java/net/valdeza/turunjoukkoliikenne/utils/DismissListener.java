/*
 * Logs the user out through PurchaseHelper whenever the attached dialog is dismissed, using the
 * activity given at construction.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;

    DismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PurchaseHelper.logout(activity);
    }
}
