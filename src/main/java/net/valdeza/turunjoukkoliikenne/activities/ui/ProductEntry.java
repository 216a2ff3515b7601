/*
 * List entry wrapping a product, an integer view type given at construction, and a selection flag
 * that starts unset.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Product;
import app.util.ServerTime;

public class ProductEntry {
    private int position;
    private Product product;
    private boolean selected = false;

    /**
     * Static setter; the flag it sets is read back through isActive.
     */
    static void setSelected(ProductEntry productEntry, boolean z) {
        productEntry.selected = z;
    }

    ProductEntry(ProductsAdapter productsAdapter, int i, Product product) {
        this.position = i;
        this.product = product;
    }

    Product getProduct() {
        return this.product;
    }

    int getViewType() {
        // Returns the int passed as i at construction, used as the row's view type.
        return this.position;
    }

    boolean isActive() {
        return this.selected;
    }

    /**
     * Expandable only for a non-null product that is valid at the current server time, so the
     * answer can change as time passes.
     */
    public boolean isExpandable() {
        Product product = this.product;
        return product != null && product.isValidAt(ServerTime.getInstance().now());
    }
}
