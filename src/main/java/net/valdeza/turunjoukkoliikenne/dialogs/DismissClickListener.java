/*
 * Behaves like CloseClickListener: dismisses the PIN dialog's window when the owner's dialog field
 * is set, and otherwise ignores the click.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AppPinDialog owner;

    DismissClickListener(AppPinDialog appPinDialog) {
        this.owner = appPinDialog;
    }

    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }
}
