/*
 * OK handler of an OkDialogFragment built without a listener. Clearing the field keeps onDismiss
 * silent before it dismisses.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class OkDialogClickListener implements View.OnClickListener {
    final OkDialogFragment dialog;

    OkDialogClickListener(OkDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onClick(View view) {
        dialog.listener = null;
        dialog.dismiss();
    }
}
