/*
 * OK handler for a dialog without a listener. It clears the listener before dismissing so
 * onDismiss reports nothing and the dialog just closes.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class MessageDialogOkListener implements View.OnClickListener {
    final MessageDialogFragment messageDialog;

    MessageDialogOkListener(MessageDialogFragment fragment) {
        this.messageDialog = fragment;
    }

    @Override
    public void onClick(View view) {
        messageDialog.listener = null;
        messageDialog.dismiss();
    }
}
