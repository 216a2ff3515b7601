/*
 * Receives the password-change response and updates the form. Whatever the outcome, the progress
 * bar is hidden and the OK button re-enabled. On acceptance, both password fields are locked and
 * the button is relabelled to go back. For a temporary password, the app restarts at start stage
 * 6. A rejection goes to the activity's handleChangeError.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.payiq.otksamara.R;

class ChangePasswordResultCallback implements ConsumerResultHandler {

    final ChangePasswordActivity activity;

    ChangePasswordResultCallback(ChangePasswordActivity changepasswordactivity) {
        super();
        activity = changepasswordactivity;
    }

    @Override
    public boolean handle(Response response) {
        activity.progressBar.setVisibility(View.GONE);
        activity.okButton.setEnabled(true);
        if (response.isAccepted()) {
            activity.messageView.setText(R.string.change_password_dlg_accept_message);
            activity.messageView.setVisibility(View.VISIBLE);
            // disable the password fields
            activity.oldPasswordInput.setEnabled(false);
            activity.newPasswordInput.setEnabled(false);
            if (activity.tempPassword) {
                // Clearing the active setting and tempPassword before the restart means a later
                // submit from this screen validates the old password again.
                ShopFacade.getInstance().getSettings().setActive(false);
                activity.tempPassword = false;
                Activity changepassworkactivity = activity;
                Intent intent = new Intent(changepassworkactivity, AppStartActivity.class);
                intent.putExtra("appStartActivityNextStage", 6);
                // CLEAR_TASK together with NEW_TASK discards the existing task, so back navigation
                // cannot return to the screens before the restart.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                changepassworkactivity.startActivity(intent);
            }
            // After this relabelling, ChangePasswordClickListener treats the next OK press as back
            // navigation.
            activity.okButton.setText(activity.backLabel);
            return true;
        } else {
            activity.handleChangeError(response);
            return true;
        }
    }
}
