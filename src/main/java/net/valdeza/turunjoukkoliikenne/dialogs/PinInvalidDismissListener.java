/*
 * Dismiss listener with an empty body; closing the invalid-PIN message triggers no further action.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;

class PinInvalidDismissListener implements DialogInterface.OnDismissListener {

    PinInvalidDismissListener(ValidationCallbackHandler validationCallbackHandler) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
