/*
 * Handles the result of a lost-password request. Both paths hide the progress bar and show a
 * message. Success also switches the cancel button to LostPasswordDoneListener, while a rejection
 * picks its message from the error type. Both methods return true.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class LostPasswordCallback implements JobFilter {
    final LostPasswordActivity activity;

    public boolean accept(Response response) {
        this.activity.progressBar.setVisibility(View.GONE);
        // A response that reaches accept but is not accepted is handled exactly like a rejection.
        if (response.isAccepted()) {
            String successMessage = this.activity.getResources().getString(R.string.lost_password_dlg_success_message);
            LostPasswordActivity.showMessage(this.activity, successMessage);
            this.activity.cancelButton.setOnClickListener(new LostPasswordDoneListener(this));
            return true;
        }
        reject(response);
        return true;
    }

    LostPasswordCallback(LostPasswordActivity lostPasswordActivity) {
        this.activity = lostPasswordActivity;
    }

    public boolean reject(Response response) {
        this.activity.progressBar.setVisibility(View.GONE);
        String message = "";
        // Error type 5 gives the account-not-found message and type 1 the bad-connection message.
        // Any other type, for example 3, first goes through PurchaseHelper.handleErrorSafely and
        // then also shows the generic failure text.
        int type = response.getErrorType();
        if (type == 5) {
            message = this.activity.getResources().getString(R.string.dlg_account_not_found_message);
        } else if (type == 1) {
            message = this.activity.getResources().getString(R.string.dlg_bad_connection_message);
        } else {
            PurchaseHelper.handleErrorSafely(this.activity.getSupportFragmentManager(), this.activity, response);
            message = this.activity.getResources().getString(R.string.lost_password_dlg_failed_message);
        }
        LostPasswordActivity.showMessage(this.activity, message);
        return true;
    }
}
