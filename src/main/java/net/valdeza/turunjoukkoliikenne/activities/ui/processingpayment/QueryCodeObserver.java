/*
 * Opens the payment URL from each query payload. It does so only while the view model exists, the
 * state is 2 (pending), the payload is non-null and the activity is active. An exception, such as
 * a null state value failing to unbox, is logged.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

import org.json.JSONObject;

class QueryCodeObserver implements androidx.lifecycle.Observer<JSONObject> {
    final ProcessingPaymentActivity activity;


    QueryCodeObserver(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }

    @Override
    public void onChanged(JSONObject json) {
        try {
            // state 2: payment is pending
            if (activity.viewModel != null && ((Integer) activity.viewModel.getStateData().getValue()).intValue() == 2 && json != null && activity.isActive) {
                String queryCode = json.optString("queryCode", "");
                String url = json.optString("url", "");
                ProcessingPaymentActivity.openPaymentUrl(activity, queryCode, url);
            }
        } catch (Exception e) {
            Log.e("ProcessingPayment", "onChanged exception", e);
        }
    }


}
