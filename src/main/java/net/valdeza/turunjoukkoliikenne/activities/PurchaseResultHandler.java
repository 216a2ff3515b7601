package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.purchase.PurchaseCompletionListener;
import app.purchase.PurchaseObject;

public final class PurchaseResultHandler implements PurchaseCompletionListener {
    public final PurchaseActivity activity;

    @Override // app.purchase.PurchaseCompletionListener
    public final boolean onPurchaseResult(PurchaseObject purchaseObject, Response response) {
        this.activity.onPurchaseCompleted(purchaseObject, response);
        return true;
    }

    public PurchaseResultHandler(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }
}
