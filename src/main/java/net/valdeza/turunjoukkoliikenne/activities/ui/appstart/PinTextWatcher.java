/*
 * Watches the new-PIN field of EnterNewPinFragment and updates the fragment's pinEntered flag and
 * OK button state as the text changes.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.ShopFacade;

 class PinTextWatcher implements TextWatcher
{
     PinTextWatcher(EnterNewPinFragment fragment)
    {
        this.fragment=fragment;
    }

    void log(String msg)
    {
        Log.e("EnterNewPinFragment", msg);
    }

    final EnterNewPinFragment fragment;



    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Four or more characters count as entered, and the text becomes ShopFacade's session key
        // on each such change, so the last valid edit wins. Fewer than four disables OK but leaves
        // any session key set earlier in place.
        if (editable.length() >= 4) {

            fragment.pinEntered = true;
            String pinStr = editable.toString();

            ShopFacade.getInstance().setSessionKey(pinStr);

            log("Pin created!");
            fragment.okButton.setEnabled(true);

        } else {
            fragment.pinEntered = false;
            fragment.okButton.setEnabled(false);
        }
    }
}
