/*
 * Closing the fingerprint dialog cancels the running authentication through
 * BiometricAuthHandler.cancelAuthentication.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import net.valdeza.turunjoukkoliikenne.dialogs.FingerprintDialogListener;

class RetryAdapter implements FingerprintDialogListener {
    final BiometricAuthHandler handler;

    @Override
    public void onClosed() {
        handler.cancelAuthentication();
    }

    RetryAdapter(BiometricAuthHandler handler) {
        this.handler = handler;
    }

}
