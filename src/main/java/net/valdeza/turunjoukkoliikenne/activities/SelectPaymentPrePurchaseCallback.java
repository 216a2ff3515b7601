/*
 * Handles the payment method lookup for SelectPaymentPrePurchaseActivity. An accepted response
 * whose result list holds at least one attachment opens LoanActivity for the first one. Every
 * other accepted or refused outcome starts adding a payment method of the selected kind, and a
 * rejected job goes to PurchaseHelper.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import app.callbacks.JobFilter;
import app.model.Attachment;
import app.model.Response;

import java.util.List;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class SelectPaymentPrePurchaseCallback implements JobFilter {
    final SelectPaymentPrePurchaseActivity activity;

    SelectPaymentPrePurchaseCallback(SelectPaymentPrePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(Response response) {
        activity.dismissProgress();
        if (response.isAccepted()) {
            // The unchecked cast requires an accepted response to carry a List of Attachment.
            List<Attachment> attachments = (List<Attachment>) response.getResult();
            if (attachments.size() > 0) {
                Attachment attachment = attachments.get(0);
                Intent intent = new Intent(activity, LoanActivity.class);
                intent.putExtra("ConsumerFile", attachment);
                // The selected method is wrapped in underscores, so a method of card gives the key
                // _card_license.
                intent.putExtra("LicenseKey", String.format("_%1$s_license", activity.selectedMethod));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(intent, 2);
                return true;
            }
        }
        activity.startAddPaymentMethod(activity.selectedMethod);
        return true;
    }

    @Override
    public boolean reject(Response response) {
        // Returns PurchaseHelper's answer on whether it handled the error.
        return PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response);
    }
}
