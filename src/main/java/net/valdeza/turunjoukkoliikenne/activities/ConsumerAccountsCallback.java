/*
 * Handles the outcome of an IQ billing signing job for ConsumerAccountsActivity, hiding its
 * loading indicator first. An accepted response shows a confirmation dialog whose dismissal sets
 * RESULT_OK through ResultOkOnDismissListener. A pending response opens
 * IqBillingActivationActivity, and any other response is routed to reject. Both methods return
 * true.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class ConsumerAccountsCallback implements JobFilter {
    final ConsumerAccountsActivity activity;

    ConsumerAccountsCallback(ConsumerAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(Response response) {
        activity.dismissLoading();
        if (response.isAccepted()) {
            MessageDialogFragment d = MessageDialogFragment.showMessage(activity.getSupportFragmentManager(),
                    R.string.sign_iqbilling_dlg_accept_title, R.string.sign_iqbilling_dlg_accept_message);
            d.setOnDismissListener(new ResultOkOnDismissListener(ConsumerAccountsCallback.this));
        } else {
            if (response.isPending()) {
                Intent intent = new Intent(activity, IqBillingActivationActivity.class);
                // The response id travels as queryCode and its URL as url, and request code 0 tags
                // the result that comes back.
                intent.putExtra("queryCode", response.getId());
                intent.putExtra("url", response.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(intent, 0);
            }
            else return reject(response);
        }
        return true;
    }

    @Override
    public boolean reject(Response response) {
        activity.dismissLoading();
        activity.dismissLoading();
        // When PurchaseHelper does not handle the error, a generic failure message is shown with
        // title resource 0.
        if (!PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response))
            MessageDialogFragment.showMessage(activity.getSupportFragmentManager()
                    , 0, R.string.sign_iqbilling_dlg_failed_message);
        return true;
    }
}
