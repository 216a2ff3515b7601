/*
 * Finishes the held AddPaymentMethodActivity each time the dialog it listens to is dismissed, so
 * closing that dialog also leaves the screen.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class PaymentMethodDismissListener implements DialogInterface.OnDismissListener {
    final AddPaymentMethodActivity activity;

    PaymentMethodDismissListener(AddPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
