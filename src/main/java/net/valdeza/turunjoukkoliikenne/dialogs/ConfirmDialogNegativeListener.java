/*
 * Cancel-button handler, which MessageDialogFragment attaches only when it has a listener. It
 * reports BUTTON_NEGATIVE, then clears the listener so the fragment's onDismiss does not report a
 * second time.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class ConfirmDialogNegativeListener implements View.OnClickListener {
    final MessageDialogFragment messageDialog;
    final Dialog dialog;

    ConfirmDialogNegativeListener(MessageDialogFragment fragment, Dialog dlg) {
        this.messageDialog = fragment;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        messageDialog.listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        messageDialog.listener = null;
        messageDialog.dismiss();
    }
}
