/*
 * Starts biometric authentication when the fingerprint button is tapped, passing confirm and
 * cancel labels and an empty third text to the helper. The outcome arrives at the given callback,
 * which onResume creates as a PinAuthCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;
import net.payiq.otksamara.R;

/**
 * Click listener for the fingerprint button
 */
class FingerprintButtonClickListener implements View.OnClickListener {
    final EnterOldPinFragment fragment;
    final ResultCallback confirmCallback;

    FingerprintButtonClickListener(EnterOldPinFragment fragment, ResultCallback confirmCallback) {
        this.fragment = fragment;
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onClick(View v) {
        // Labels are read at click time from the fragment's current resources.
        String confirmText = fragment.getString(R.string.confirm);
        String cancelText = fragment.getString(R.string.dlg_common_button_cancel);
        fragment.fingerprintHelper.authenticate2(fragment.getActivity(), confirmText, "", cancelText,
                confirmCallback);
    }
}
