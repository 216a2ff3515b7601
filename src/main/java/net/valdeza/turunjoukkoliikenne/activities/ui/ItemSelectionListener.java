/*
 * Item-click listener for a product row that forwards a link click to the fragment registered on
 * the row's adapter.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;

import org.json.JSONObject;

class ItemSelectionListener implements ItemClickListener {
    final ProductViewHolder holder;

    ItemSelectionListener(ProductViewHolder productViewHolder, ProductsAdapter productsAdapter) {
        this.holder = productViewHolder;
    }

    @Override // net.valdeza.turunjoukkoliikenne.activities.ui.ItemClickListener
    public void onItemClick(JSONObject jSONObject, int i, View view, View view2) {
        // The adapter's selectionListener is optional; when it is null, clicks are ignored.
        if (this.holder.owner.selectionListener != null) {
            // Passes the row's own item together with the clicked JSON object and both views.
            this.holder.owner.selectionListener.fragment.onProductLinkClick(this.holder.item, jSONObject, view, view2);
        }
    }
}
