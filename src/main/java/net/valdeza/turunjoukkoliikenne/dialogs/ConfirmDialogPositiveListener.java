/*
 * OK-button handler, which MessageDialogFragment attaches only when it has a listener. It reports
 * BUTTON_POSITIVE and clears the listener before dismissing, so onDismiss does not also report
 * BUTTON_NEGATIVE.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class ConfirmDialogPositiveListener implements View.OnClickListener {
    final MessageDialogFragment messageDialog;
    final Dialog dialog;

    ConfirmDialogPositiveListener(MessageDialogFragment fragment, Dialog dlg) {
        this.messageDialog = fragment;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        messageDialog.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        messageDialog.listener = null;
        messageDialog.dismiss();
    }
}
