/*
 * Takes the old-PIN screen from the fingerprint prompt back to manual entry: hides the confirm
 * area, shows the keypad, dots and message, stops biometric authentication and clears the PIN.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

/**
 * Click listener for the cancel-fingerprint button
 */
class CancelFingerprintClickListener implements View.OnClickListener {
    final EnterOldPinFragment fragment;

    CancelFingerprintClickListener(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fingerprintConfirmArea.setVisibility(View.GONE);
        fragment.mainPinTable.setVisibility(View.VISIBLE);
        fragment.pinDots.setVisibility(View.VISIBLE);
        fragment.messageText.setVisibility(View.VISIBLE);
        fragment.fingerprintHelper.cancelAuthentication();
        // With the flag cleared, PinAreaClickListener handles taps again and onResume no longer
        // re-arms biometrics.
        fragment.fingerprintEnabled = false;
        fragment.clearPin();
    }
}
