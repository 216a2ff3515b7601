/*
 * Forwards a finished purchase and its response to onPurchaseCompleted on the purchase activity,
 * then returns true to mark it handled.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.checkout.ProductCallback;
import app.checkout.PurchaseObject;

public final class PurchaseResultHandler implements ProductCallback {
    public final PurchaseActivity activity;

    @Override // app.checkout.ProductCallback
    public final boolean onResult(PurchaseObject purchaseObject, Response response) {
        this.activity.onPurchaseCompleted(purchaseObject, response);
        return true;
    }

    public PurchaseResultHandler(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }
}
