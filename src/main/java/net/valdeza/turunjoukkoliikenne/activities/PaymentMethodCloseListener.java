/*
 * Closes AddPaymentMethodActivity as soon as the dialog this listener is attached to is dismissed,
 * whether by a button, the back key or code.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class PaymentMethodCloseListener implements DialogInterface.OnDismissListener {
    final AddPaymentMethodActivity activity;

    PaymentMethodCloseListener(AddPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();

    }
}
