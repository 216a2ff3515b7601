/*
 * OK handler that OkDialogFragment attaches only when it has a listener. It reports
 * BUTTON_POSITIVE, then clears the listener so the onDismiss that follows does not also report
 * BUTTON_NEGATIVE.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class OkDialogConfirmListener implements View.OnClickListener {
    final OkDialogFragment okDialog;
    final Dialog dialog;

    OkDialogConfirmListener(OkDialogFragment fragment, Dialog dlg) {
        this.okDialog = fragment;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        okDialog.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        okDialog.listener = null;
        okDialog.dismiss();
    }
}
