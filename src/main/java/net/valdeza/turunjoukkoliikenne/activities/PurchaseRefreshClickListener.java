/*
 * Reopens payment selection on the purchase activity when clicked; the clicked view is not looked
 * at.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

public final class PurchaseRefreshClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.openPaymentSelection();
    }

    public PurchaseRefreshClickListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }
}
