/*
 * Click handler for an icon inside a list row: it forwards the holder's current data, position and
 * row view, plus the icon as sender, to the adapter's item click listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.widget.ImageView;

class ItemImageClickListener implements View.OnClickListener {
    final ShopItemViewHolder holder;
    final ImageView imageView;

    ItemImageClickListener(ShopItemViewHolder holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    public void onClick(View view) {
        // Does nothing when no listener has been set.
        if (this.holder.adapter.itemClickListener != null) {
            ((ItemClickListener) this.holder.adapter.itemClickListener).onItemClick(this.holder.data, this.holder.position, this.holder.itemView, this.imageView);
        }
    }
}
