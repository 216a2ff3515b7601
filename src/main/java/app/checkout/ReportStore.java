/*
 * loadProducts fetches the requested ids and routes the response through ProductListCallback to
 * checkVariants, which builds a PurchaseObject. If variants must be fetched, a second fetch runs
 * and its response reaches dispatch through VariantCheckCallback. Between the two stages each load
 * keeps its result in a store of its own, so a second load started before the first finishes
 * does not replace it.
 */
package app.checkout;

import app.ShopFacade;
import app.model.Product2;
import app.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads products and, when the first product declares variant products that were not
 * among the requested ids, loads those variants as well.
 */
public class ReportStore {

    /**
     * Set by checkVariants and then extended by dispatch; null until the first successful product
     * fetch.
     */
    private PurchaseObject response = null;

    /**
     * Merges the fetched variant products into the current result on success and passes it on.
     */
    public boolean dispatch(final ProductCallback callback, final Response response) {
        // Status code 1 counts as success; on failure the stored result is still reported, just
        // without the variants.
        if (response.getStatusCode() == 1) {
            this.response.mergeProducts(response.getJson());
        }
        callback.onResult(this.response, response);
        return true;
    }

    /**
     * Builds the result from the fetched products. If the ids in the main product's
     * "variant_products" are not all among the requested ids, the variants are fetched
     * first and merged in {@link #dispatch}.
     */
    public boolean checkVariants(final ArrayList productIds, final ProductCallback callback, final Response response) {
        // Any status other than 1 gives the caller a null result along with the failed response.
        if (response.getStatusCode() == 1) {
            this.response = new PurchaseObject(response.getJson());
            // Non-null only when the first product in the response carried a non-empty
            // variant_products array.
            Product2 main = this.response.getVariantProduct();
            if (main != null) {
                JSONArray variants = main.getJsonObject().optJSONArray("variant_products");

                // Entries that are not JSON objects are skipped; an object without an id adds an
                // empty string, which is what optString returns.
                ArrayList variantIds = new ArrayList<String>();
                if (variants != null) {
                    for (int i = 0; i < variants.length(); i++) {
                        final JSONObject jsonObject = variants.optJSONObject(i);
                        if (jsonObject != null) {
                            variantIds.add(jsonObject.optString("id"));
                        }
                    }
                }

                // Check whether every variant ID is already in the original request list.
                boolean allVariantsPresent = true;
                // For example, requested [a, b] with variants [b, c] fails on c and fetches the
                // whole list [b, c]; variants [a, b] need no fetch. An empty variant list counts
                // as all present.
                for (Object o : variantIds) {
                    if (!productIds.contains((String) o)) {
                        allVariantsPresent = false;
                        break;
                    }
                }

                if (!allVariantsPresent) {
                    // Fetch the variants; the result is reported from dispatch.
                    final ReportStore pending = new ReportStore();
                    pending.response = this.response;
                    ShopFacade.getInstance().fetchUpdate(null, variantIds, new VariantCheckCallback(pending, callback));
                    // Returning here keeps the caller from being notified twice; dispatch sends
                    // the only notification for this load.
                    return false;
                }
            }
            callback.onResult(this.response, response);
        } else {
            callback.onResult(null, response);
        }
        return false;
    }

    public void loadProducts(ArrayList productIds, ProductCallback callback) {
        // The requested ids travel with the callback so that checkVariants can later test the
        // variant ids against them.
        ShopFacade.getInstance().fetchUpdate(null, productIds, new ProductListCallback(this, productIds, callback));
    }
}
