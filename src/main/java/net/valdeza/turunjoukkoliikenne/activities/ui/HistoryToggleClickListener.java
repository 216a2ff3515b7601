/*
 * Turns a click on a product row into a history-mode toggle on the fragment held by the row
 * owner's history listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;

class HistoryToggleClickListener implements View.OnClickListener {
    final ProductViewHolder holder;

    HistoryToggleClickListener(ProductViewHolder productViewHolder, ProductsAdapter productsAdapter) {
        this.holder = productViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Without a listener the click is ignored.
        if (this.holder.owner.historyListener != null) {
            ProductsListFragment.toggleHistoryMode(this.holder.owner.historyListener.fragment);
        }
    }
}
