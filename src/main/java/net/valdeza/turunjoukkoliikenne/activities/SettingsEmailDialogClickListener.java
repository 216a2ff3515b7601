/*
 * Handles the email dialog's buttons: negative clears the stored email, positive saves the typed
 * address only after it passes validation.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class SettingsEmailDialogClickListener implements DialogInterface.OnClickListener {
    final SettingsAddVirtuEmailActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        switch(whichButton) {
            // clearEmail is static and receives the activity explicitly.
            case DialogInterface.BUTTON_NEGATIVE: SettingsAddVirtuEmailActivity.clearEmail(this.activity);
                return;
            case DialogInterface.BUTTON_POSITIVE:
                // Saving needs a validator, a passing check on emailLayout and an attached
                // EditText; failing any of them leaves the email untouched, and the neutral button
                // does nothing.
                if (activity.emailValidator != null && activity.emailValidator.validate(activity.emailLayout)) {
                    if (activity.emailLayout.getEditText() != null) {
                        String email = activity.emailLayout.getEditText().getText().toString();
                        SettingsAddVirtuEmailActivity.saveEmail(activity, email);
                    }
                }
        }
    }

    SettingsEmailDialogClickListener(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

}
