/*
 * Reacts to the response of the IQ billing add request and always dismisses the progress indicator
 * first. Status 1 opens AddPaymentMethodActivity for the IQ_BILLING card type, and status 0 or 64
 * shows a failure dialog. Only that failure branch returns false. Every other status, including
 * ones not tested here, returns true and shows nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class AddIqBillingCallback implements ConsumerResultHandler {
    final AddIqBillingActivity activity;

    AddIqBillingCallback(AddIqBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(Response response) {
        AddIqBillingActivity.dismissProgress(activity);
        if (response.getStatusCode() == 1) {
            //open add activity
            Intent intent = new Intent(activity, AddPaymentMethodActivity.class);
            intent.putExtra("CARD_TYPE", "IQ_BILLING");
            // Request code 1 lets the activity recognise this launch when its result comes back.
            activity.startActivityForResult(intent, 1);
        } else if (response.getStatusCode() == 0 || response.getStatusCode() == 64) {
            // Error types 9 and 27 show the same failure title, with the server message from
            // ResponseParser appended straight after the localized failure text.
            if (response.getErrorType() == 9) {
                MessageDialogFragment.showTitleAndMessage(activity.getSupportFragmentManager(), activity.getString(R.string.pay_iqbilling_add_dlg_failed_title)
                        , activity.getString(R.string.pay_iqbilling_add_dlg_failed_message)+ ResponseParser.parse(response).getMessage());
            } else if (response.getErrorType() == 27) {
                MessageDialogFragment.showTitleAndMessage(activity.getSupportFragmentManager(), activity.getString(R.string.pay_iqbilling_add_dlg_failed_title)
                        , activity.getString(R.string.pay_iqbilling_add_dlg_failed_message)+ ResponseParser.parse(response).getMessage());
            } else if (!PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response))
                MessageDialogFragment.showMessage(activity.getSupportFragmentManager(), R.string.pay_iqbilling_add_dlg_failed_title
                        , R.string.pay_iqbilling_add_dlg_failed_message);
            // Any other error type goes to PurchaseHelper first, and the plain failure dialog
            // appears only if PurchaseHelper did not handle the response. The failure branch then
            // reports false.
            return false;
        }
        return true;
    }
}
