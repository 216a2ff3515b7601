/*
 * Holds the products parsed from a product-fetch JSON response and an expiry time for that data.
 * The constructor reads the "product" array and marks the first product as both main and variant
 * product when it has variant_products. It then sets the expiry. mergeProducts appends products
 * from a later response and can only move the expiry earlier. ReportStore creates one per load and
 * merges the variant results into it.
 */
package app.checkout;

import app.model.Product2;
import app.util.ServerTime;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseObject implements Serializable {

    /**
     * Never set from JSON; only setSource assigns it.
     */
    private String source;
    private ArrayList products = new ArrayList();
    private Product2 mainProduct = null;
    private Product2 variantProduct = null;
    /**
     * Absolute time on ServerTime's clock after which the data is stale.
     */
    private long expiryTime;

    public PurchaseObject(JSONObject response) {
        String s = response.toString();
        JSONArray prodArray = response.optJSONArray("product");

        if (prodArray != null) {
            for (int i = 0; i < prodArray.length(); i++) {
                JSONObject json = prodArray.optJSONObject(i);
                if (json != null) {
                    Product2 prod = Product2.fromJson(json);
                    products.add(prod);

                    JSONArray vprods = json.optJSONArray("variant_products");
                    // Only index 0 can become the variant product; a later product with
                    // variant_products is listed but not marked.
                    if (vprods != null && vprods.length() > 0 && i == 0) {
                        variantProduct = prod;
                        mainProduct = prod;
                    }
                }
            }
        }
        String refresh = response.optString("refresh", "");
        if (refresh.isEmpty()) {
            // Without a refresh value the data expires one hour (3600000 ms) after parsing.
            this.expiryTime = ServerTime.getInstance().now() + 3600000;
        } else {
            this.expiryTime = ServerTime.getInstance().parseTime(refresh);
        }
        // Falls back to the first product as main product; if the array was missing or empty,
        // mainProduct stays null.
        if (products.size() > 0 && mainProduct == null) {
            mainProduct = (Product2) products.get(0);
        }
    }

    /**
     * Appends without removing duplicates, so an id present in both responses appears twice;
     * mainProduct and variantProduct are left unchanged.
     */
    public void mergeProducts(JSONObject response) {
        JSONArray prodArray = response.optJSONArray("product");
        if (prodArray != null) {
            for (int i = 0; i < prodArray.length(); i++) {
                JSONObject json = prodArray.optJSONObject(i);
                if (json != null) {
                    Product2 prod = Product2.fromJson(json);
                    products.add(prod);
                }
            }
        }
        String refresh = response.optString("refresh", "");
        long refreshTime;
        if (refresh.isEmpty()) {
            refreshTime = ServerTime.getInstance().now() + 3600000;
        } else {
            refreshTime = ServerTime.getInstance().parseTime(refresh);
        }
        // Keeps the earlier expiry, so merged data goes stale with its oldest part: for example, a
        // stored 5000 and a new 4000 leave 4000.
        if (refreshTime < expiryTime) {
            expiryTime = refreshTime;
        }
    }

    public Product2 getVariantProduct() {
        return variantProduct;
    }

    public String getSource() {
        return source;
    }

    public ArrayList getProducts() {
        return products;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public Product2 getMainProduct() {
        return mainProduct;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMainProduct(Product2 product) {
        this.mainProduct = product;
    }
}
