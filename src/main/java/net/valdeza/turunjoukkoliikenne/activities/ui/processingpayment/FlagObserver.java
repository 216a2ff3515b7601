/*
 * Copies each Boolean emitted by the observed LiveData into the activity's isCheckingSign flag.
 * Any exception thrown during the assignment is logged rather than rethrown.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

class FlagObserver implements androidx.lifecycle.Observer<Boolean> {
    final ProcessingPaymentActivity activity;


    FlagObserver(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }

    @Override
    public void onChanged(Boolean aBoolean) {
        try {
            activity.isCheckingSign = aBoolean;
        } catch (Exception e) {
            Log.e("ProcessingPayment", " ", e);
        }
    }


}
