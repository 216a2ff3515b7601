/*
 * A tap on the keypad area clears the typed PIN and schedules the keyboard, but only once
 * fingerprint mode has been turned off.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

/**
 * Click listener for the PIN table area
 */
class PinAreaClickListener implements View.OnClickListener {
    final EnterOldPinFragment fragment;

    PinAreaClickListener(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.fingerprintEnabled) {
            return; // No-Op
        }
        fragment.clearPin();
    }
}
