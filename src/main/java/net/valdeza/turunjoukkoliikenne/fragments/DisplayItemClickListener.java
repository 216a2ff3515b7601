/*
 * Row click handler that forwards a click to the adapter's RowActionListener with the holder's
 * current JSON item, position and view.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class DisplayItemClickListener
        implements View.OnClickListener {
    final DisplayItemViewHolder holder;

    @Override
    public void onClick(View view) {
        // The listener is read from the adapter at click time, so one set after the holder was
        // built still applies; with none set the click is ignored.
        if (holder.adapter.clickListener != null) {
            RowActionListener rowActionListener = holder.adapter.clickListener;
            DisplayItemViewHolder displayItemViewHolder = holder;
            rowActionListener.onRowAction(displayItemViewHolder.item, displayItemViewHolder.position, (View) displayItemViewHolder.itemView);
        }
    }

    DisplayItemClickListener(DisplayItemViewHolder displayItemViewHolder, ShopItemAdapter shopItemAdapter) {
        this.holder = displayItemViewHolder;
    }
}
