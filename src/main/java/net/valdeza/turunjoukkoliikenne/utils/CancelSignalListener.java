/*
 * Reports a CancellationSignal cancel as result code -3 with an empty message, the same code
 * CancelClickListener sends for a dialog button.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.os.CancellationSignal;

class CancelSignalListener implements CancellationSignal.OnCancelListener {
    final ResultCallback callback;

    CancelSignalListener(BiometricAuthHandler handler, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onCancel() {
        callback.onResult(-3, "");
    }
}
