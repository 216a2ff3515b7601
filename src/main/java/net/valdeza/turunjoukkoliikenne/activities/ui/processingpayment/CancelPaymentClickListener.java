/*
 * Handles the cancel button of the payment waiting screen: when the fragment has a callback, it
 * switches the activity to its progress view and starts the view model's query with the
 * cancel-purchase message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.view.View;

import net.payiq.otksamara.R;

class CancelPaymentClickListener implements View.OnClickListener {
    final CancelPaymentTimeoutFragment fragment;

    @Override
    public void onClick(View v) {
        // Null until setTimeoutCallback runs, so an earlier click does nothing.
        if (fragment.timeoutCallback != null) {
            ActivityPaymentListener callback = (ActivityPaymentListener) fragment.timeoutCallback;
            callback.activity.showProgressLayout();
            callback.activity.viewModel.startQuery(callback.activity.getString(R.string.cancel_purchase_message));
        }
    }

    CancelPaymentClickListener(CancelPaymentTimeoutFragment fragment) {
        this.fragment = fragment;
    }
}
