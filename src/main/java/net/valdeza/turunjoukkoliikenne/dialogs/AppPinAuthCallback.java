/*
 * Passes results from the dialog's biometric helper back into AppPinDialog. The error code decides
 * what happens: fall back to PIN entry, count a failure, accept a match, or report an error.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;
import android.widget.Toast;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;

class AppPinAuthCallback implements ResultCallback {
    final AppPinDialog pinDialog;

    AppPinAuthCallback(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void onResult(int errorCode, String text) {
        switch (errorCode) {
            // Code -3 stops listening and swaps the fingerprint area for the PIN keypad and dots,
            // starting from an empty input.
            case -3:
                // fall back to PIN entry
                pinDialog.biometricHelper.cancelAuthentication();
                pinDialog.fingerprintArea.setVisibility(View.GONE);
                pinDialog.mainPinTable.setVisibility(View.VISIBLE);
                pinDialog.pinDots.setVisibility(View.VISIBLE);
                pinDialog.resetPinInput();
                break;
            case -1:
                pinDialog.failCount++;
                break;
            // Code 1 stops listening and passes the text to the same handler the PIN text watcher
            // uses, tagged "finger" instead of "pin".
            case 1:
                pinDialog.biometricHelper.cancelAuthentication();
                AppPinDialog.handleBiometricResult(pinDialog, text, "finger");
                break;
            default:
                if (pinDialog.biometricHelper.isListening()) {
                    pinDialog.warningText.setText("");
                    pinDialog.warningText.setVisibility(View.GONE);
                    AppPinDialog.disableFingerprint(pinDialog);
                }
                // The warning line shows the text only after at least one -1 result. The toast
                // below appears for every code that reaches this branch.
                if (pinDialog.failCount > 0) {
                    pinDialog.warningText.setVisibility(View.VISIBLE);
                    pinDialog.warningText.setText(text);
                }
                Toast.makeText(pinDialog.activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
