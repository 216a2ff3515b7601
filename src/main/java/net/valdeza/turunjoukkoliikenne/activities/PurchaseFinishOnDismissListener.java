/*
 * Closes the PurchaseActivity it was built with as soon as the dialog it listens to is dismissed,
 * whichever way the dialog was closed.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class PurchaseFinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final PurchaseActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }

    public PurchaseFinishOnDismissListener(PurchaseActivity activity) {
        this.activity = activity;
    }
}
