/*
 * Click handler that ShopItemViewHolder attaches to the right icon of text rows. It forwards the
 * holder's data, position and row view, plus that icon, to the adapter's listener when one is set.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.widget.ImageView;

class ItemTextClickListener implements View.OnClickListener {

    final ShopItemViewHolder holder;
    final ImageView imageView;

    public void onClick(View view) {
        if (this.holder.adapter.itemClickListener != null) {
            ((ItemClickListener) this.holder.adapter.itemClickListener).onItemClick(this.holder.data, this.holder.position, this.holder.itemView, this.imageView);
        }
    }

    ItemTextClickListener(ShopItemViewHolder holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }
}
