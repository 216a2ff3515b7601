/*
 * Starts biometric confirmation of a purchase when a view is clicked. If the activity's biometric
 * helper reports support, the listener hides the soft keyboard, hides the PIN table and passes the
 * stored callback to authenticate2, so the prompt's result goes to that callback. When biometrics
 * are not supported the click does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;
import net.payiq.otksamara.R;

class AcceptPurchaseConfirmClickListener implements View.OnClickListener {
    final AcceptPurchaseActivity activity;
    final ResultCallback callback;

    public void onClick(View v) {
        if (this.activity.biometricHelper.isBiometricSupported(this.activity)) {
            String title = this.activity.getString(R.string.confirm_purchase);
            String cancel = this.activity.getString(R.string.dlg_common_button_cancel);
            AcceptPurchaseActivity activity2 = this.activity;
            Objects.requireNonNull(activity2);
            // Hiding the keyboard is best effort. getCurrentFocus returns null when no view has
            // focus, and any exception here is only logged, so the biometric prompt still opens.
            try {
                InputMethodManager imm = (InputMethodManager) activity2.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(activity2.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                Log.e("AcceptPurchaseActivity", "Exception in hideSoftKeyBoard", e);
            }
            // The PIN table stays hidden until other code shows it again, for instance the -3
            // branch of PurchaseResultCallback.
            this.activity.pinTable.setVisibility(View.INVISIBLE);
            this.activity.biometricHelper.authenticate2(this.activity, title, "", cancel, this.callback);
        }
    }

    AcceptPurchaseConfirmClickListener(AcceptPurchaseActivity acceptpurchaseactivity, ResultCallback resultcallback) {
        this.activity = acceptpurchaseactivity;
        this.callback = resultcallback;
    }
}
