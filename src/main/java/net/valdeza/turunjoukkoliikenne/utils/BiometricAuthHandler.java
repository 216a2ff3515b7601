/*
 * Gates an action behind the device's biometric check. initialize must run first: it sets up the
 * Android keystore, an AES key generator and an AES/CBC/PKCS7 cipher. It refuses when the lock
 * screen is not secure or no fingerprints are enrolled, generates a key that needs user
 * authentication, and records whether the feature is available. authenticate2 then uses the
 * platform BiometricPrompt on API 28 and up. On older versions it unlocks the cipher with that key
 * and runs FingerprintManagerCompat behind a FingerprintDialog, and each outcome reaches the
 * caller's ResultCallback through helper listener objects. cancelAuthentication tears down
 * whichever cancellation signal is active.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.valdeza.turunjoukkoliikenne.dialogs.FingerprintDialog;

public class BiometricAuthHandler {
    /**
     * Alias under which initialize stores the generated key and authenticate2 looks it up, so both
     * must use the same name.
     */
    private static final String KEY_NAME = "KEYNAME";

    private androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintCompat;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * Filled by initialize from its local instance and put into encrypt mode with the stored key
     * before each fingerprint attempt.
     */
    Cipher cipher;
    /**
     * Reset to 0 before each fingerprint attempt and read by isLockedOut.
     */
    int errorCode = 0;
    /**
     * Written by both initialize and isBiometricSupported, so it holds the result of whichever ran
     * last.
     */
    private boolean available = false;

    private CancellationSignal cancelSignal;
    private androidx.core.os.CancellationSignal compatCancelSignal;
    /**
     * Set true only when a fingerprint attempt starts and cleared by cancelAuthentication; the
     * BiometricPrompt path does not change it.
     */
    boolean listening = false;

    public boolean initialize(FragmentActivity act) {
        // Below API 23 the handler reports unavailable without creating any keystore objects.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // A missing keystore, key generator or cipher is thrown as an unchecked exception rather
        // than reported as unavailable.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        // This local shadows the field and is copied to this.cipher only after the keyguard and
        // enrollment checks pass.
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        KeyguardManager keyguardManager = act.getSystemService(KeyguardManager.class);
        fingerprintCompat = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(act);
        // Keys that require user authentication need a secure lock screen, so setup stops here
        // without one.
        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            return false;
        }

        // Errors thrown while checking enrollment are swallowed and setup continues as if
        // fingerprints were enrolled.
        try {
            if (fingerprintCompat != null && !fingerprintCompat.hasEnrolledFingerprints()) {
                return false;
            }
        } catch (Exception ignored) {}

        boolean cipherInitSuccess = false;
        this.cipher = cipher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                keyStore.load(null);
                // The key can be used only after the user authenticates, and its CBC mode and
                // PKCS7 padding must match the cipher, or the cipher init in authenticate2 fails.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(true)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // From API 24 the key stays valid when a new fingerprint is enrolled.
                if (Build.VERSION.SDK_INT >= 24)
                    builder.setInvalidatedByBiometricEnrollment(false);

                keyGenerator.init(builder.build());
                keyGenerator.generateKey();
                cipherInitSuccess = true;
            } catch (Exception e) {
                Log.e("BiometricHandler", "Error generating secret key", e);
            }
        }
        // Availability needs both the fingerprint permission and detected hardware.
        if (cipherInitSuccess) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(act, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
                available = false;
            else
                available = fingerprintCompat.isHardwareDetected();
            return available;
        }
        // Reached when key generation failed; the field is returned as it stands, which is false
        // on a fresh handler.
        return available;
    }


    public void authenticate2(FragmentActivity act, String title, String description, String cancelText, ResultCallback cb) {
        // Below API 23 nothing happens and cb is never called.
        if (Build.VERSION.SDK_INT < 23)
            return;

        // From API 28 the system prompt draws its own UI, and its cancel button, cancellation
        // signal and result callbacks each report to cb on the activity's main executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricPrompt.Builder builder = new BiometricPrompt.Builder(act);
            builder.setTitle(title);
            builder.setDescription(description);
            builder.setNegativeButton(cancelText, act.getMainExecutor(), new CancelClickListener(this, cb));

            // Kept in a field so cancelAuthentication can abort this prompt.
            cancelSignal = new CancellationSignal();
            cancelSignal.setOnCancelListener(new CancelSignalListener(this, cb));
            BiometricPrompt prompt = builder.build();
            prompt.authenticate(cancelSignal, act.getMainExecutor(), new BiometricAuthCallback(this, cb));
        } else {
            boolean cipherInitSuccess = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Needs the fields set by initialize and the key it generated; any failure
                    // here, including a missing key, is only logged, and cb is never called.
                    keyStore.load(null);
                    SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    cipherInitSuccess = true;
                } catch (Exception e) {
                    Log.e("BiometricHandler", "Exception in initCipher!", e);
                }
            }
            if (cipherInitSuccess) {
                // Wrapping the cipher ties the fingerprint scan to the authentication-bound key.
                androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject failures = new androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject(cipher);
                // Holds the same monitor as cancelAuthentication, so a cancel cannot interleave
                // with creating the signal and setting listening.
                synchronized (this) {
                    // Re-checks hardware, enrollment and permission; if this fails, no dialog is
                    // shown and cb is not called.
                    if (Build.VERSION.SDK_INT >= 23 && isBiometricSupported(act)) {
                        FingerprintDialog dialog = new FingerprintDialog(title, description, cancelText, new RetryAdapter(this));
                        dialog.show(act.getSupportFragmentManager(), dialog.getTag());

                        // A fresh signal for each attempt, whose cancel listener receives cb and
                        // the dialog.
                        this.compatCancelSignal = new androidx.core.os.CancellationSignal();
                        compatCancelSignal.setOnCancelListener(new HelpCancelListener(this, cb, dialog));
                        listening = true;
                        errorCode = 0;
                        // Passes flags 0 and a null handler; results go to
                        // FragmentBiometricCallback together with the dialog, activity and crypto
                        // object.
                        fingerprintCompat.authenticate(failures, 0, compatCancelSignal, new FragmentBiometricCallback(this, cb, dialog, act, failures), null);
                    }
                }
            } else {
                Log.e("BiometricHandler", "Failed to init Cipher");
            }
        }

    }



    public boolean isLockedOut() {
        if (Build.VERSION.SDK_INT >= 23) {
            return errorCode == 7 || errorCode == 9;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT;
        }
        return false;
    }



    /**
     * Each check runs only if the previous one passed: hardware, then enrolled fingerprints, then
     * the permission for the API level (USE_BIOMETRIC from 28). The result also overwrites
     * available.
     */
    public boolean isBiometricSupported(Context context) {
        if (Build.VERSION.SDK_INT < 23)
            return false;
        androidx.core.hardware.fingerprint.FingerprintManagerCompat compat = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context);
        available = compat.isHardwareDetected();

        if (available)
            available = compat.hasEnrolledFingerprints();
        if (available) {
            if (Build.VERSION.SDK_INT >= 28)
                available = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED;
            else
                available = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
        }
        return available;
    }


    public boolean isListening() {
        return listening;
    }

    /**
     * Synchronized with the fingerprint setup in authenticate2.
     */
    public synchronized void cancelAuthentication() {
        // Cleared before the version check, so listening is false afterwards even below API 23.
        this.listening = false;
        if (Build.VERSION.SDK_INT < 23)
            return;

        if (compatCancelSignal != null) {
            compatCancelSignal.cancel();
            // Nulled so a repeated call does nothing for this signal.
            compatCancelSignal = null;
        }
        // The platform signal is cancelled only if it is not already cancelled; an already
        // cancelled signal stays in the field.
        if (cancelSignal != null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }
}
