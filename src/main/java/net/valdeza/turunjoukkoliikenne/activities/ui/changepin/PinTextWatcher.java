package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.text.Editable;
import android.text.TextWatcher;

// Updates the PIN dots and checks the old PIN once four digits are entered
class PinTextWatcher implements TextWatcher {
    final EnterOldPinFragment fragment;

    PinTextWatcher(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fragment.updatePinDots(editable.toString());
        if (editable.length() >= 4) {
            EnterOldPinFragment.handlePinFinished(fragment, editable.toString(), "pin");
        }
    }
}
