/*
 * Dismiss listener that finishes the AddPaymentMethodActivity it holds whenever the attached
 * dialog goes away, by any route the dialog closes.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class PaymentMethodDismissFinisher implements DialogInterface.OnDismissListener {
    final AddPaymentMethodActivity activity;

    PaymentMethodDismissFinisher(AddPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
