/*
 * Watches the PIN field. Each edit redraws the dots and, from four characters on, submits the text
 * to AppPinDialog tagged "pin".
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
    final AppPinDialog pinDialog;

    PinTextWatcher(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        pinDialog.updatePinDots(editable.toString());
        // Any length of 4 or more submits, so "1234" is checked after the fourth key and again if
        // a fifth is typed.
        if (editable.length() >= 4) {
            AppPinDialog.handleBiometricResult(pinDialog, editable.toString(), "pin");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Typing clears the warning unless it equals lastErrorMessage, which stays on screen.
        if (!pinDialog.warningText.getText().toString().equals(pinDialog.lastErrorMessage)) {
            pinDialog.warningText.setText("");
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
