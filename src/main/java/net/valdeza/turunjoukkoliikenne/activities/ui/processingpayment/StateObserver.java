/*
 * Forwards each payment state value, from 0 to 4, to the activity's progress display. Any
 * exception is logged instead of reaching the LiveData dispatch.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

class StateObserver implements androidx.lifecycle.Observer<Integer> {
    final ProcessingPaymentActivity activity;


    StateObserver(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }

    @Override
    public void onChanged(Integer aBoolean) {
        try {
            activity.updateProgressState(aBoolean, null);
        } catch (Exception e) {


            Log.e("ProcessingPayment", " ", e);
        }
    }


}
