/*
 * Positive-button handler for TimeSyncDialog: it calls the shared static pendingListener with
 * BUTTON_POSITIVE (-1) and the stored dialog, resets TimeSyncDialog's static state through
 * clearPendingListener(null), then dismisses the owning fragment.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final TimeSyncDialog owner;
    final Dialog dialog;
    
    ConfirmClickListener(TimeSyncDialog timeSyncDialog, Dialog dialogRef) {
        owner = timeSyncDialog;
        dialog = dialogRef;
    }
    
    @Override
    public void onClick(View view) {
        TimeSyncDialog.pendingListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        TimeSyncDialog.clearPendingListener(null);
        owner.dismiss();
    }
}
