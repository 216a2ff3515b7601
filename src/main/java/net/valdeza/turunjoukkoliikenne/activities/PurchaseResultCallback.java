/*
 * Handles biometric results by code. Code -3 cancels authentication and switches back to PIN entry
 * with a cleared PIN. Code 1 cancels authentication and submits data through handleResult with the
 * source "finger". Code -1 is ignored, and any other code shows data as a warning and a long
 * toast.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.Toast;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;

class PurchaseResultCallback implements ResultCallback {
    final AcceptPurchaseActivity activity;

    public void onResult(int code, String data) {
        if (code != -3) {
            // -1 is ignored here
            if (code != -1) {
                if (code != 1) {
                    // If the helper is still listening, the warning is cleared and the screen goes
                    // back to PIN entry before the new message is shown.
                    if (this.activity.biometricHelper.isListening()) {
                        this.activity.warningView.setText("");
                        this.activity.warningView.setVisibility(View.GONE);
                        this.activity.resetToPin();
                    }
                    // The warning only appears while settings allow another login attempt; the
                    // toast is shown either way. For example, code 0 with data "Try again" and
                    // retries left shows both the warning and the toast.
                    if (ShopFacade.getInstance().getSettings().canRetryLogin()) {
                        this.activity.warningView.setVisibility(View.VISIBLE);
                        this.activity.warningView.setText(data);
                    }
                    Toast toast = Toast.makeText(this.activity.getApplicationContext(), data, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    this.activity.biometricHelper.cancelAuthentication();
                    AcceptPurchaseActivity.handleResult(this.activity, data, "finger");
                }
            }
        } else {
            this.activity.biometricHelper.cancelAuthentication();
            this.activity.fingerprintArea.setVisibility(View.GONE);
            this.activity.pinTable.setVisibility(View.VISIBLE);
            this.activity.pinDotsArea.setVisibility(View.VISIBLE);
            this.activity.clearPin();
        }
    }

    PurchaseResultCallback(AcceptPurchaseActivity acceptpurchaseactivity) {
        this.activity = acceptpurchaseactivity;
    }
}
