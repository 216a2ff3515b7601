/*
 * Validates the password form and submits a password change when OK is pressed. After a successful
 * change, ChangePasswordResultCallback relabels the button to the back label. From then on this
 * listener treats a press as back navigation, detected by comparing the button text with the
 * localized back string.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import net.payiq.otksamara.R;

class ChangePasswordClickListener implements View.OnClickListener {

    final ChangePasswordActivity activity;

    ChangePasswordClickListener(ChangePasswordActivity changepasswordactivity) {
        super();
        this.activity = changepasswordactivity;
    }

    @Override
    public void onClick(View view) {
        String backLabel = activity.getResources().getString(R.string.nav_common_button_back);
        // The comparison works only while the button text exactly matches nav_common_button_back
        // in the current locale.
        if (activity.okButton.getText().equals(backLabel)) {
            activity.onBackPressed();
            return;
        }
        // a temporary password needs no old password
        boolean passed = activity.tempPassword ? activity.resourceHelper.validate(activity.newPasswordInput)
                : activity.resourceHelper.validate(activity.oldPasswordInput)
                && activity.resourceHelper.validate(activity.newPasswordInput);
        // Nothing is sent unless each required field passes validate. Because of &&, the new
        // password is checked only after the old one passes.
        if (!passed)
            return;
        // The old password stays null for a temporary password or when the input has no EditText.
        // The new password uses the same null fallback.
        String oldPassword = activity.tempPassword || activity.oldPasswordInput.getEditText() == null ? null :
                activity.oldPasswordInput.getEditText().getText().toString();
        String newPassword = activity.newPasswordInput.getEditText() == null ? null :
                activity.newPasswordInput.getEditText().getText().toString();
        activity.messageView.setText(R.string.app_loading);
        activity.messageView.setVisibility(View.VISIBLE);
        // The loading message is made visible before the request is submitted.
        ChangePasswordActivity.submitPasswordChange(activity, oldPassword, newPassword);
    }
}
