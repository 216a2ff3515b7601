/*
 * Closes the PIN dialog's window; while the owner's dialog field is null, the click is ignored.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AppPinDialog owner;

    CloseClickListener(AppPinDialog appPinDialog) {
        this.owner = appPinDialog;
    }

    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }
}
