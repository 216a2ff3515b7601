/*
 * Dismiss listener that ShopPurchaseCallback attaches to its not-buyable message; dismissing runs
 * no action.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class PurchaseDismissListener implements DialogInterface.OnDismissListener {

    PurchaseDismissListener(ShopPurchaseCallback shopPurchaseCallback) {
        super();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
