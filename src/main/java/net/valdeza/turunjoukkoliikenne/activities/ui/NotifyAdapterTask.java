/*
 * Runnable that refreshes the product list's adapter unless its RecyclerView is in the middle of a
 * layout pass.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

class NotifyAdapterTask implements Runnable {
    final ProductLogoCallback holder;

    NotifyAdapterTask(ProductLogoCallback productLogoCallback) {
        this.holder = productLogoCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // RecyclerView throws IllegalStateException if its adapter is notified while it is
        // computing a layout, so the refresh is skipped in that case.
        if (this.holder.holder.productRecyclerView.isComputingLayout()) {
            return;
        }
        this.holder.holder.rowRenderer.notifyDataSetChanged();
    }
}
