/*
 * Handles a cancel from the androidx CancellationSignal by reporting result code -3 with an empty
 * message and then dismissing the fingerprint dialog. The callback is called before the dialog
 * closes.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import androidx.core.os.CancellationSignal;

import net.valdeza.turunjoukkoliikenne.dialogs.FingerprintDialog;

class HelpCancelListener implements CancellationSignal.OnCancelListener {
    final FingerprintDialog controller;
    final ResultCallback callback;

    HelpCancelListener(
            BiometricAuthHandler handler,
            ResultCallback resultCallback,
            FingerprintDialog dialogController
    ) {
        this.callback = resultCallback;
        this.controller = dialogController;
    }

    @Override
    public void onCancel() {
        callback.onResult(-3, "");
        controller.dismiss();
    }
}
