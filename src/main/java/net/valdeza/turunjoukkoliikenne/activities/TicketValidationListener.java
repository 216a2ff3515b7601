/*
 * Reports the outcome of a ticket validation request back to the capture activity. Both reject and
 * accept hide the loading indicator and broadcast a ticket refresh with the force_skip_cache
 * policy, so the product list updates on either outcome. On reject, the screen shows the
 * no-network text for error type 1 or the server description for type 27; any other type cancels
 * the capture screen. On accept, an accepted response shows a completion dialog and resumes
 * scanning; a denied one shows an invalid-ticket dialog and finishes after a delay. Each method
 * returns true.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.error.ResponseParser;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.dialogs.TicketInvalidDialog;
import net.valdeza.turunjoukkoliikenne.dialogs.ValidationCompleteDialog;
import net.payiq.otksamara.R;

class TicketValidationListener implements JobFilter {
    final CaptureActivity activity;

    TicketValidationListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public boolean reject(Response response) {
        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext())
                .sendBroadcast(new Intent("ProductsListFragment.ACTION_ON_REFRESH_TICKET").putExtra("ProductsListFragment.CACHE_POLICY_ID", "force_skip_cache"));

        CaptureActivity.dismissLoading(this.activity);

        int type = response.getErrorType();
        switch (type) {
            // Type 1 shows the localized no-network message in the validation dialog.
            case 1:
                activity.showValidationDialog(activity.getResources().
                        getString(R.string.startup_no_network_no_user_msg));
                break;
            case 27:


                // For type 27 with a null or empty description, no dialog is shown and the screen
                // stays open.
                if (response.getDescription() == null  || "".equals(response.getDescription()))
                    break;

                activity.showValidationDialog(response.getDescription());
                break;

            default:
               // Every other error type closes the capture screen as cancelled, without a dialog.
               CaptureActivity.finishWithCanceled(activity);
        }

        return true;
    }

    @Override
    public boolean accept(Response response) {
        CaptureActivity.dismissLoading(this.activity);

        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext())
                .sendBroadcast(new Intent("ProductsListFragment.ACTION_ON_REFRESH_TICKET").putExtra("ProductsListFragment.CACHE_POLICY_ID", "force_skip_cache"));


        boolean valid = response.isAccepted();
        if (valid) {
            final ValidationCompleteDialog validationCompleteDialog;
            // stampAction must be non-null here. Only the exact value "start" takes the branch
            // that passes 0L as the end time.
            if(!activity.stampAction.equals("start")) {
                validationCompleteDialog = new ValidationCompleteDialog();
                // The status code shown comes from ResponseParser.parse rather than directly from
                // the raw response.
                validationCompleteDialog.setValidationStatus(activity.product.getProductName(), activity.product.getPurchaseTime(), activity.product.getValidUntil(), ResponseParser.parse(response).getStatusCode());
            } else {
                // Do not show endtime
                validationCompleteDialog = new ValidationCompleteDialog();
                validationCompleteDialog.setValidationStatus(activity.product.getProductName(), activity.product.getPurchaseTime(), 0L, ResponseParser.parse(response).getStatusCode());
            }
            validationCompleteDialog.show(activity.getSupportFragmentManager(), "validationComplete");
            // After a success, scanning resumes after a delay for the next ticket; a denial
            // instead closes the screen after a delay.
            activity.resumeScanAfterDelay();
        } else {
            // The parsed internal error code is shown as the reason. When it is null or empty, the
            // generic invalid-ticket message is used instead.
            String errorDescription = ResponseParser.parse(response).getInternalErrorCode();
            if(errorDescription == null || errorDescription.isEmpty()) {
                errorDescription = activity.getString(R.string.dialog_validation_denied_invalid_ticket_message);
            }
            final TicketInvalidDialog validationCompleteDialog = new TicketInvalidDialog();
            validationCompleteDialog.setTicketArguments(activity.product.getProductName(), activity.product.getPurchaseTime(), activity.product.getValidUntil(), errorDescription);
            // Both outcome dialogs are shown under the same fragment tag, "validationComplete".
            validationCompleteDialog.show(activity.getSupportFragmentManager(), "validationComplete");

            activity.finishAfterDelay();
        }

        return true;
    }
}
