/*
 * Bridges a checkout result back to RePurchaseActivity, handing handlePurchaseResult the Product
 * request stored at construction together with the purchase and response.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.checkout.ProductCallback;
import app.checkout.PurchaseObject;
import app.model.Product;
import app.model.Response;

public final class RePurchaseResultListener implements ProductCallback {

    @Override
    public final boolean onResult(PurchaseObject purchase, Response response) {
        this.activity.handlePurchaseResult(this.request, purchase, response);
        // Returns false every time, whatever the purchase or response contained.
        return false;
    }

    public RePurchaseResultListener(RePurchaseActivity activity, Product request) {
        this.activity = activity;
        this.request = request;
    }

    public final RePurchaseActivity activity;
    public final Product request;
}
