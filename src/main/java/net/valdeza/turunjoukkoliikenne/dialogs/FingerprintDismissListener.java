/*
 * When the fingerprint step is dismissed, passes the owning PIN dialog to
 * AppPinDialog.openChangePin.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;

class FingerprintDismissListener implements DialogInterface.OnDismissListener {
    final AppPinDialog owner;

    FingerprintDismissListener(AppPinDialog owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface theDialog) {
        AppPinDialog.openChangePin(owner);
    }

}
