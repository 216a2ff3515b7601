/*
 * Negative-button handler for TimeSyncDialog: it calls the shared static callback with
 * BUTTON_NEGATIVE (-2) and the stored dialog, resets the static state through resetState(null),
 * then dismisses the owning fragment.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final TimeSyncDialog owner;
    final Dialog dialog;
    
    CancelClickListener2(TimeSyncDialog timeSyncDialog, Dialog dialogRef) {
        owner = timeSyncDialog;
        dialog = dialogRef;
    }
    
    @Override
    public void onClick(View view) {
        TimeSyncDialog.callback.onClick(dialog, -2);
        TimeSyncDialog.resetState(null);
        owner.dismiss();
    }
}
