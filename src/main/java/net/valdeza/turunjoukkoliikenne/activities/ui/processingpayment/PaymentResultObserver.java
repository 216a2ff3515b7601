/*
 * Reacts to each posted payment outcome. It stores the outcome's response on the activity and, for
 * a failure, turns the parsed response into an error message. It then asks the activity to finish
 * the payment with the flag, the response and that message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

import app.error.ApiResponse;
import app.error.ResponseParser;

class PaymentResultObserver implements androidx.lifecycle.Observer<PaymentOutcome> {
    final ProcessingPaymentActivity activity;


    PaymentResultObserver(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }

    @Override
    public void onChanged(PaymentOutcome outcome) {
        try {
            // Stays empty on success, so finishPayment gets an empty error string then.
            String error = "";
            activity.purchaseResponse = outcome.payment;

            if (!outcome.success) {
                ApiResponse apiResponse = ResponseParser.parse(activity.purchaseResponse);
                error = activity.errorMessage(apiResponse);
            }
            activity.finishPayment(outcome.success, activity.purchaseResponse, error);
        } catch (Exception e) {

            Log.e("ProcessingPayment", " ", e);

        }
    }


}
