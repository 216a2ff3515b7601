/*
 * Click handler with the same effect as PinPrimaryClickListener: it resets AppPinDialog's PIN
 * input.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

class PinSecondaryClickListener implements View.OnClickListener {
    final AppPinDialog pinDialog;

    PinSecondaryClickListener(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void onClick(View view) {

        pinDialog.resetPinInput();
    }
}
