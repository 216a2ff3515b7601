/*
 * Ties the end of a dialog to the end of AddPaymentMethodActivity: any dismissal of the attached
 * dialog finishes the activity it holds.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class PaymentMethodExitListener implements DialogInterface.OnDismissListener {

    final AddPaymentMethodActivity activity;

    PaymentMethodExitListener(AddPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();

    }
}
