/*
 * Puts focus on the activity's PIN field and opens the soft keyboard for it. Any failure is caught
 * and logged instead of crashing, for example when the activity is already gone by the time the
 * task runs.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class AcceptPurchasePinFocusTask implements Runnable {
    final AcceptPurchaseActivity activity;

    public void run() {
        try {
            if (this.activity.pinEdit != null) {
                this.activity.pinEdit.requestFocus();
                // If focus is granted, the window is set to always show soft input, and
                // showSoftInput then asks for the keyboard directly for the field.
                if (this.activity.pinEdit.requestFocus()) {
                    this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(this.activity.pinEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } catch (Exception e) {
            Log.e("AcceptPurchaseActivity", "Exception when focusing pin, maybe activity has been closed", e);
        }
    }

    AcceptPurchasePinFocusTask(AcceptPurchaseActivity acceptpurchaseactivity) {
        this.activity = acceptpurchaseactivity;
    }
}
