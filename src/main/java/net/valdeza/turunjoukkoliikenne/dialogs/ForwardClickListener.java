/*
 * Click handler that dismisses the BarcodeDialog it was built with, whatever view was clicked.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {

    public final BarcodeDialog target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.dismiss();
    }

    public ForwardClickListener(BarcodeDialog barcodeDialog) {
        this.target = barcodeDialog;
    }
}
