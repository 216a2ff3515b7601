/*
 * Watches PIN input. Each change redraws the PIN dots, and once four or more characters are
 * entered the PIN is submitted through handleResult with the source "pin".
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AcceptPurchasePinWatcher implements TextWatcher {
    final AcceptPurchaseActivity activity;

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        this.activity.updatePinDots(editable.toString());
        // Typing "12" only updates the dots; when the text reaches "1234", handleResult receives
        // "1234".
        if (editable.length() >= 4) {
            AcceptPurchaseActivity.handleResult(this.activity, editable.toString(), "pin");
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Before each edit the warning text is cleared unless it equals the activity's
        // warningText, so that one message stays while any other disappears when typing starts.
        if (!this.activity.warningView.getText().toString().equals(this.activity.warningText)) {
            this.activity.warningView.setText("");
        }
    }

    AcceptPurchasePinWatcher(AcceptPurchaseActivity acceptPurchaseActivity) {
        this.activity = acceptPurchaseActivity;
    }
}
