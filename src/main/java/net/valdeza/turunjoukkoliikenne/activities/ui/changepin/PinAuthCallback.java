/*
 * Receives BiometricAuthHandler results for the old-PIN step and acts on the status code: 1 passes
 * the result string to handlePinFinished as a finger result, -3 returns to the keypad, -1 is
 * ignored, and any other code shows the result as a toast.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;
import android.widget.Toast;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;

/**
 * Callback for the biometric authentication result
 */
class PinAuthCallback implements ResultCallback {
    final EnterOldPinFragment fragment;

    PinAuthCallback(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int status, String result) {
        // Results that arrive after the fragment has left its activity are dropped, because the
        // branches below use its views and activity.
        if (!fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return; // Safe state check
        }
        if (status != -3) {
            switch (status) {
                case -1:
                    break;
                case 1:
                    fragment.fingerprintHelper.cancelAuthentication();
                    EnterOldPinFragment.handlePinFinished(fragment, result, "finger");
                    break;
                default: // Error cases
                    // On lockout the fingerprint button is hidden and the screen falls back to PIN
                    // entry, which also turns fingerprint mode off.
                    if (fragment.fingerprintHelper.isLockedOut()) {
                        fragment.warningText.setText("");
                        fragment.fingerprintButton.setVisibility(View.GONE);
                        fragment.resetToPinEntry();
                    }
                    Toast.makeText(fragment.getActivity(), result, Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            // Cancel path: stops authentication and brings back the keypad and dots without
            // clearing fingerprintEnabled.
            fragment.fingerprintHelper.cancelAuthentication();
            fragment.fingerprintConfirmArea.setVisibility(View.GONE);
            fragment.mainPinTable.setVisibility(View.VISIBLE);
            fragment.pinDots.setVisibility(View.VISIBLE);
            fragment.clearPin();
        }
    }
}
