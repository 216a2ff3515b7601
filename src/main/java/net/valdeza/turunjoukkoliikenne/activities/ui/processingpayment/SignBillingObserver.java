/*
 * When billing data arrives while the activity is active, shows a dialog saying signing is needed.
 * The dialog's listener gets the payload's query code and URL, which default to empty strings when
 * absent. A null payload is skipped, and exceptions are logged.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

import org.json.JSONObject;

class SignBillingObserver implements androidx.lifecycle.Observer<JSONObject> {
    final ProcessingPaymentActivity activity;

    SignBillingObserver(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }

    @Override
    public void onChanged(JSONObject json) {
        try {
            if (activity.isActive && json != null) {
                String queryCode = json.optString("queryCode", "");
                String url = json.optString("url", "");
                MessageDialogFragment.showResIds(activity.getSupportFragmentManager(), R.string.dlg_iqbilling_sign_need_title, R.string.dlg_iqbilling_sign_need_message, new SignDialogClickListener(this, queryCode, url));
            }
        } catch (Exception e) {
            Log.e("ProcessingPayment", "onSignBilling", e);
        }
    }


}
