/*
 * Closes AddPaymentMethodActivity when its dialog is dismissed, whatever button or action caused
 * the dismissal.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class AddPaymentDismissListener implements DialogInterface.OnDismissListener {

    final AddPaymentMethodActivity activity;

    AddPaymentDismissListener(AddPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
