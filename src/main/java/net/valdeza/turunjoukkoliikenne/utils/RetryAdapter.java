/*
 * Closing the fingerprint dialog cancels the running authentication through
 * BiometricAuthHandler.cancelAuthentication.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import net.valdeza.turunjoukkoliikenne.dialogs.ResultCallback;

class RetryAdapter implements ResultCallback {
    final BiometricAuthHandler handler;

    @Override
    public void onResult() {
        handler.cancelAuthentication();
    }

    RetryAdapter(BiometricAuthHandler handler) {
        this.handler = handler;
    }

}
