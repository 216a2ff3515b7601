/*
 * Handles the email settings dialog. Only the positive button counts, and only when the activity's
 * validator exists and accepts the email field.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.widget.EditText;

class SettingsEmailConfirmListener implements DialogInterface.OnClickListener {
    final SettingsAddVirtuEmailActivity activity;

    SettingsEmailConfirmListener(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        //on OK
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (activity.emailValidator != null && activity.emailValidator.validate(activity.emailLayout)) {
                EditText editText = activity.emailLayout.getEditText();
                if (editText != null) {
                    // The email is saved only when nothing is stored yet or the text differs from
                    // the stored value, so confirming an unchanged address writes nothing.
                    if (activity.savedEmail == null || !activity.savedEmail.equals(editText.getText().toString()))
                        SettingsAddVirtuEmailActivity.saveEmail(activity, editText.getText().toString());
                }
                // Set after any passing validation, even when the field had no EditText or the
                // email was unchanged.
                activity.settingsSaved = true;
            }
        }
    }
}
