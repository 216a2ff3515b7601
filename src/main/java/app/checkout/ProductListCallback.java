/*
 * Passes a product-fetch response to ReportStore.checkVariants, together with the requested
 * product ids and the caller's callback, so the store can compare those ids with the main
 * product's variants.
 */
package app.checkout;

import app.model.Response;

import app.user.ConsumerResultHandler;

import java.util.ArrayList;

public final class ProductListCallback implements ConsumerResultHandler {
    public final ReportStore loader;
    public final ArrayList products;
    public final ProductCallback callback;

    public ProductListCallback(ReportStore loader, ArrayList products, ProductCallback callback) {
        this.loader = loader;
        this.products = products;
        this.callback = callback;
    }

    @Override
    public final boolean handle(Response response) {
        loader.checkVariants(this.products, this.callback, response);
        // Always returns false and ignores the result of checkVariants; the outcome reaches the
        // caller only through the ProductCallback.
        return false;
    }
}
