/*
 * Handles FingerprintManagerCompat events for the in-app fingerprint dialog. It reports to a
 * ResultCallback with the codes BiometricAuthCallback uses: 1 for success, -1 for failed, 0 for
 * help and -2 for error. It also drives the dialog's error animation and its dismissal. It reads
 * the listening flag and writes errorCode on the shared BiometricAuthHandler, so help, success and
 * error results are sent only while that handler is listening. Success is confirmed by running the
 * cipher from the supplied CryptoObject.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.os.Build;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import net.valdeza.turunjoukkoliikenne.dialogs.FingerprintDialog;

class FragmentBiometricCallback extends FingerprintManagerCompat.AuthenticationCallback {
    final FingerprintDialog controller;

    @Override
    public void onAuthenticationHelp(int i, CharSequence charSequence) {
        String logCategory = "BiometricHandler";
        String message = "onAuthenticationHelp : " + charSequence;
        try {
            // Help text is reported only while listening, and the error animation plays along with
            // it.
            if (this.biometricHandler.listening) {
                this.callback.onResult(0, charSequence.toString());
                this.controller.showErrorAnimation(this.activity);
            }
        } catch (Exception e) {
            Log.e(logCategory, "Exception in onAuthenticationHelp", e);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger is reported whether or not the handler is listening.
        this.controller.showErrorAnimation(this.activity);
        this.callback.onResult(-1, "biometric_check_failed");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        String str = "onAuthenticationSucceeded " + result;
        // Below API 23 the method returns at once: no result is sent and the dialog stays open.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            this.biometricHandler.errorCode = 0;
            if (this.biometricHandler.listening) {
                FingerprintManagerCompat.CryptoObject crypto = this.cryptoObject;
                // With no CryptoObject, or when the handler is not listening, no result is sent
                // but the dialog is still dismissed.
                if (crypto != null) {
                    BiometricAuthHandler handler = this.biometricHandler;
                    Cipher cipher = crypto.getCipher();
                    ResultCallback resultCallback = this.callback;
                    Objects.requireNonNull(handler);
                    // The cipher only works if the authentication unlocked the key
                    try {
                        // Encrypts a fixed byte string; a BadPaddingException or
                        // IllegalBlockSizeException reports -2 with its message instead of
                        // success. Any other exception skips both the result and the dismissal.
                        cipher.doFinal("puppu".getBytes());
                        resultCallback.onResult(1, "biometric_check_success");
                    } catch (BadPaddingException | IllegalBlockSizeException e1) {
                        resultCallback.onResult(-2, e1.getLocalizedMessage());
                    }
                }
            }
            this.controller.dismiss();
        } catch (Exception e) {
            Log.e("BiometricHandler", "Exception in onAuthenticationSucceeded", e);
        }
    }

    @Override
    public void onAuthenticationError(int i, CharSequence charSequence) {
        try {
            String str = "onAuthenticationError : " + i + " " + charSequence;
            // errorCode is stored before the listening check, so the handler holds the last error
            // even when no result is sent.
            this.biometricHandler.errorCode = i;
            if (charSequence == null) {
                charSequence = "";
            }
            if (this.biometricHandler.listening) {
                this.callback.onResult(-2, charSequence.toString());
            }
        } catch (Exception e) {
            Log.e("BiometricHandler", "Exception in onAuthenticationError", e);
        }
    }

    final BiometricAuthHandler biometricHandler;
    final ResultCallback callback;
    final FragmentActivity activity;
    final FingerprintManagerCompat.CryptoObject cryptoObject;

    FragmentBiometricCallback(
            BiometricAuthHandler handler,
            ResultCallback resultCallback,
            FingerprintDialog dialogController,
            FragmentActivity fragmentActivity,
            FingerprintManagerCompat.CryptoObject crypto) {
        this.biometricHandler = handler;
        this.callback = resultCallback;
        this.controller = dialogController;
        this.activity = fragmentActivity;
        this.cryptoObject = crypto;
    }

}
