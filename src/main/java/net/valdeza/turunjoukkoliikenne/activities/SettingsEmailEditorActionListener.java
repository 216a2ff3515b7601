/*
 * Reacts to the email field's keyboard action: Done, Next or a hardware Enter release validates
 * the address, and only a passing address marks the email as sent, unlocks the receipt switch and
 * send button and hides the keyboard.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SettingsEmailEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // With Done or Next the event may be null, so the key checks are skipped; otherwise only
        // Enter on ACTION_UP continues, and an Enter key-down returns false to leave default
        // handling in place.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
            if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
        }

        // Both controls are locked first, so a missing validator or a failed check leaves them
        // disabled.
        activity.receiptSwitch.setEnabled(false);
        activity.sendButton.setEnabled(false);
        if (activity.emailValidator != null && activity.emailValidator.validate(activity.emailLayout)) {
            activity.emailSent = true;
            activity.receiptSwitch.setEnabled(true);
            activity.sendButton.setEnabled(true);
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
            // Both branches return true, consuming the action whether or not the address was
            // valid.
            return true;
        } else {
            return true;
        }
    }

    SettingsEmailEditorActionListener(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    final SettingsAddVirtuEmailActivity activity;
}
