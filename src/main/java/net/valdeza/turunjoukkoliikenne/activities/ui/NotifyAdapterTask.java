package net.valdeza.turunjoukkoliikenne.activities.ui;

class NotifyAdapterTask implements Runnable {
    final ProductLogoCallback holder;

    NotifyAdapterTask(ProductLogoCallback productLogoCallback) {
        this.holder = productLogoCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.holder.viewHolder.productRecyclerView.isComputingLayout()) {
            return;
        }
        this.holder.viewHolder.rowRenderer.notifyDataSetChanged();
    }
}
