/*
 * Runnable that passes the current list of items to the adapter's image loader so it can drop
 * entries for items no longer present.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import java.util.ArrayList;

class ListUpdateTask implements Runnable {
    /**
     * List reference captured when the task is created; removeStaleEntries receives this same
     * reference when the task runs.
     */
    final ArrayList items;
    final ProductsAdapter owner;

    ListUpdateTask(ProductsAdapter productsAdapter, ArrayList arrayList) {
        this.owner = productsAdapter;
        this.items = arrayList;
    }

    @Override // java.lang.Runnable
    public void run() {
        ProductsAdapter productsAdapter = this.owner;
        // There is no loader before images are used, so the run does nothing then.
        if (productsAdapter.imageLoader != null) {
            productsAdapter.imageLoader.removeStaleEntries(this.items);
        }
    }
}
