/*
 * Click handler that ShopItemViewHolder sets on each row view. It reads the holder's data and
 * position at click time and forwards them with a null sender to the adapter's item click
 * listener, if one is set.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.widget.ImageView;

class ItemRowClickListener implements View.OnClickListener {

    final ShopItemViewHolder holder;

    public void onClick(View view) {
        if (this.holder.adapter.itemClickListener != null) {
            ((ItemClickListener) this.holder.adapter.itemClickListener).onItemClick(this.holder.data, this.holder.position, this.holder.itemView, (ImageView)null);
        }
    }

    ItemRowClickListener(ShopItemViewHolder holder, ShopItemAdapter adapter) {
        this.holder = holder;
    }
}
