/*
 * Dismiss listener that does nothing; the handler passed to the constructor is not stored.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;

class EmailVerifyDismissListener implements DialogInterface.OnDismissListener{

    EmailVerifyDismissListener(ValidationCallbackHandler handler) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
