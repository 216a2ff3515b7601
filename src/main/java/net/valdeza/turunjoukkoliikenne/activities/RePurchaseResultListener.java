package net.valdeza.turunjoukkoliikenne.activities;

import app.purchase.ClearClickListener;
import app.purchase.PurchaseObject;
import app.model.Product;
import app.model.Response;

public final class RePurchaseResultListener implements ClearClickListener {

    @Override
    public final boolean onPurchaseResult(PurchaseObject purchase, Response response) {
        this.activity.handlePurchaseResult(this.request, purchase, response);
        return false;
    }

    public RePurchaseResultListener(RePurchaseActivity activity, Product request) {
        this.activity = activity;
        this.request = request;
    }

    public final RePurchaseActivity activity;
    public final Product request;
}
