/*
 * Handles the app-lock switch in AppPinDialog. Each change first resets the timeout picker and its
 * label. It then turns PinLockManager's lock on or off to match the switch and shows or hides the
 * timeout controls.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;
import android.widget.CompoundButton;

import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import net.payiq.otksamara.R;

class AppLockToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AppPinDialog pinDialog;

    AppLockToggleListener(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Every toggle starts again from a timeout of 0, so the label below gets the
        // use_app_lock_always text.
        pinDialog.timeoutMinutes = 0;
        pinDialog.timeoutPicker.setValue(pinDialog.timeoutMinutes);
        if (pinDialog.timeoutMinutes == 0) {
            pinDialog.timeoutLabel.setText(R.string.use_app_lock_always);
        } else {
            pinDialog.timeoutLabel.setText(pinDialog.timeoutFormat.replace("[timeout]", Integer.toString(pinDialog.timeoutMinutes)));
        }
        // When the switch is on, the lock is enabled with the just-reset timeout and the picker is
        // shown. When it is off, the lock is disabled and the picker is removed from layout with
        // GONE. The save button is enabled in both cases.
        if (z) {
            pinDialog.timeoutPicker.setEnabled(true);
            pinDialog.timeoutLabel.setVisibility(View.VISIBLE);
            pinDialog.saveButton.setEnabled(true);
            PinLockManager.getInstance().enable(pinDialog.getContext(), pinDialog.timeoutMinutes);
            pinDialog.timeoutPicker.setVisibility(View.VISIBLE);
            return;
        }
        pinDialog.timeoutPicker.setEnabled(false);
        pinDialog.timeoutLabel.setVisibility(View.INVISIBLE);
        pinDialog.saveButton.setEnabled(true);
        PinLockManager.getInstance().disable(pinDialog.getContext());
        pinDialog.timeoutPicker.setVisibility(View.GONE);
    }
}
