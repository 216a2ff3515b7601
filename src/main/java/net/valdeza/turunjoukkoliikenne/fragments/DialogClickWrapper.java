/*
 * Click listener that passes the pressed button index to the wrapped listener with a null dialog
 * argument, and then dismisses the dialog.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class DialogClickWrapper implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener listener;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listener.onClick(null, i);
        dialogInterface.dismiss();
    }

    DialogClickWrapper(WebShopFragment confirmDialog, DialogInterface.OnClickListener clickListener) {
        listener = clickListener;
    }
}
