/*
 * Reacts to the dialog state that the old-PIN step writes: true moves to the new-PIN fragment, and
 * any other value, null included, shows the PIN logout message, whose dismissal
 * LogoutDismissListener handles.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import androidx.lifecycle.Observer;

import common.DebugUtils;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

public final class LogoutObserver implements Observer<Boolean> {
    public final ChangePinActivity activity;

    public LogoutObserver(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Boolean aBoolean) {
        ChangePinActivity activity = this.activity;
        boolean success = aBoolean == Boolean.TRUE;
        if (success) {
            activity.showSetNewPinFragment();
        } else {
            try {
                MessageDialogFragment dialog =
                    MessageDialogFragment.showMessage(activity.getSupportFragmentManager(), 0, R.string.dlg_pin_logout_message);
                dialog.setOnDismissListener(new LogoutDismissListener(activity));
            } catch (Exception e) {
                // If the dialog cannot be shown, the error is only logged and the user stays on
                // the current step, without the logout redirect.
                DebugUtils.logError(e, DebugUtils.builder("Exception "), "ChangePinActivity");
            }
        }
    }
}
