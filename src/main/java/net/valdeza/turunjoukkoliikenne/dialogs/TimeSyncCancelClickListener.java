/*
 * Negative-button handler for TimeSyncDialog: it calls the shared static pendingListener with
 * BUTTON_NEGATIVE (-2) and the stored dialog, resets the static state through clearPendingListener(null),
 * then dismisses the owning fragment.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class TimeSyncCancelClickListener implements View.OnClickListener {
    final TimeSyncDialog owner;
    final Dialog dialog;
    
    TimeSyncCancelClickListener(TimeSyncDialog timeSyncDialog, Dialog dialogRef) {
        owner = timeSyncDialog;
        dialog = dialogRef;
    }
    
    @Override
    public void onClick(View view) {
        TimeSyncDialog.pendingListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        TimeSyncDialog.clearPendingListener(null);
        owner.dismiss();
    }
}
