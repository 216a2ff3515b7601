/*
 * Implements a dialog dismiss listener whose constructor ignores the handler it is given and whose
 * onDismiss takes no action.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;

class ValidationDismissListener implements DialogInterface.OnDismissListener {

    ValidationDismissListener(ValidationCallbackHandler handler) {
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
    }
}
