/*
 * Comparator that orders products valid at a fixed reference time ahead of products that are not.
 * Any two products with the same validity compare as equal.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Product;

import java.util.Comparator;

class TimestampComparator implements Comparator<Object> {
    /**
     * Reference instant fixed at construction, so every comparison in one sort uses the same time.
     */
    final long referenceTime;

    TimestampComparator(ProductsAdapter productsAdapter, long j) {
        this.referenceTime = j;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // Elements must be Product instances; any other type throws ClassCastException.
        Product product = (Product) obj;
        Product product2 = (Product) obj2;
        boolean isValidAt = product.isValidAt(this.referenceTime);
        boolean isValidAt2 = product2.isValidAt(this.referenceTime);
        // Trace: A valid and B invalid gives -1, so A comes first. A invalid and B valid reaches
        // the return 1 below. Both valid or both invalid gives 0.
        if (isValidAt || !isValidAt2) {
            return (!isValidAt || isValidAt2) ? 0 : -1;
        }
        return 1;
    }
}
