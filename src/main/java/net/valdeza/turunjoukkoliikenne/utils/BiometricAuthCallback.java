/*
 * Translates platform BiometricPrompt events into ResultCallback codes: 1 for success, -1 for a
 * rejected attempt, 0 for help text, -3 for a user cancel and -2 for any other error. A null
 * message string becomes empty before it reaches the callback.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Log;

class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    final ResultCallback callback;

    BiometricAuthCallback(BiometricAuthHandler handler, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        try {
            String error = "";
            if (errString != null) error = errString.toString();
            // Every error code except BIOMETRIC_ERROR_USER_CANCELED maps to -2; placing the
            // default label first does not change how the cases match.
            switch (errorCode) {
                default:
                    callback.onResult(-2, error);
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                    callback.onResult(-3, error);
                    break;
            }
        } catch (Exception e) {
            Log.e("BiometricHandler", "exception with onAuthenticationError", e);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Failure and success are not wrapped in try, so an exception thrown by the callback
        // propagates from these two methods.
        super.onAuthenticationFailed();
        callback.onResult(-1, "biometric_check_failed");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        try {
            String help = "";
            if (helpString != null) help = helpString.toString();
            callback.onResult(0, help);
        } catch (Exception e) {
            Log.e("BiometricHandler", "Exception onAuthenticationHelp ", e);
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        callback.onResult(1, "biometric_check_success");
    }
}
