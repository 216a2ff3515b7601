/*
 * Delivers a load result: a PurchaseObject, or null on failure, plus the raw response.
 */
package app.checkout;

import app.model.Response;

public interface ProductCallback {
    public boolean onResult(PurchaseObject purchaseObject, Response response);
}
