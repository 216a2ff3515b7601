/*
 * Reports a dialog button press as a cancellation, calling the callback with code -3 and an empty
 * message whichever button was pressed; the handler argument is not kept.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ResultCallback callback;

    CancelClickListener(BiometricAuthHandler handler, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResult(-3, "");
    }
}
