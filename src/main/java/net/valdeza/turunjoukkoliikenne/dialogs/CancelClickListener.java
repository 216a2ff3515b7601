/*
 * Cancel button handler for the fingerprint sheet; dismissing it also runs the sheet's result
 * callback through onDismiss.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FingerprintDialog owner;

    CancelClickListener(FingerprintDialog self) {
        this.owner = self;
    }

    public void onClick(View v) {
        owner.dismiss();

    }
}
