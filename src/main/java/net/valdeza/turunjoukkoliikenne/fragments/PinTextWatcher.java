/*
 * Validates the PIN as it is typed and updates EnterNewPinFragment's pinValid flag and OK button.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.ShopFacade;

class PinTextWatcher implements TextWatcher {
    final EnterNewPinFragment pinFragment;
    PinTextWatcher(EnterNewPinFragment pinFragment) {
        this.pinFragment = pinFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Four characters or more count as valid. "123" disables OK, "1234" enables it and stores
        // the text as the session key, and each further character stores the new text again.
        if (s.length() >= 4) {
            pinFragment.pinValid = true;
            ShopFacade.getInstance().setSessionKey(s.toString());
            Log.e("EnterNewPinFragment", "Pin created!");
            pinFragment.okButton.setEnabled(true);
        } else {
            pinFragment.pinValid = false;
            pinFragment.okButton.setEnabled(false);
        }
    }
}
