/*
 * Click handler that clears AppPinDialog's PIN entry through resetPinInput and does nothing else.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class PinPrimaryClickListener implements View.OnClickListener {
    final AppPinDialog pinDialog;

    PinPrimaryClickListener(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void onClick(View view) {

        pinDialog.resetPinInput();
    }
}
