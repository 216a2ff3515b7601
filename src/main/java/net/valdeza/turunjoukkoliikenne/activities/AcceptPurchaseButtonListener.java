/*
 * Click listener that clears the PIN typed on its purchase-acceptance screen by calling clearPin
 * on the activity it holds.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class AcceptPurchaseButtonListener implements View.OnClickListener {
    final AcceptPurchaseActivity activity;

    AcceptPurchaseButtonListener(AcceptPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearPin();
    }
}
