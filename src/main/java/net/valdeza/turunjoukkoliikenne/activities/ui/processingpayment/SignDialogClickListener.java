/*
 * Answers the signing dialog. The positive button opens the payment URL. Any other button clears
 * the signing flag, publishes that false value as processing data, and finishes the payment as
 * failed with a null response and the cancel message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.content.DialogInterface;

import net.payiq.otksamara.R;

class SignDialogClickListener implements DialogInterface.OnClickListener {
    final String queryCode;
    final String url;
    final SignBillingObserver observer;


    SignDialogClickListener(SignBillingObserver observer, String queryCode, String url) {
        this.observer = observer;
        this.queryCode = queryCode;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ProcessingPaymentActivity.openPaymentUrl(observer.activity, queryCode, url);
        } else {
            observer.activity.isCheckingSign = false;
            observer.activity.viewModel.getProcessingData().setValue(observer.activity.isCheckingSign);
            observer.activity.finishPayment(false, null, observer.activity.getString(R.string.cancel_purchase_message));
        }
    }



}
