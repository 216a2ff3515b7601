/*
 * When the connection-error message closes, dismisses the pattern-drawing dialog held by the
 * validation handler, reading the handler's fragment field at dismissal time.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;

class BadConnectionDismissListener implements DialogInterface.OnDismissListener {
    final ValidationCallbackHandler validationHandler;

    BadConnectionDismissListener(ValidationCallbackHandler validationCallbackHandler) {
        this.validationHandler = validationCallbackHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        validationHandler.fragment.dismiss();
    }
}
