/*
 * Turns a row action in the nested ShopItemAdapter into a click on the holder's whole item view,
 * but only while ItemAdapter has a listener set.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import org.json.JSONObject;

class ItemClickForwarder implements RowActionListener {
    final ItemViewHolder owner;

    ItemClickForwarder(ItemViewHolder holder, ItemAdapter adapter) {
        this.owner = holder;
    }

    @Override
    public void onRowAction(JSONObject row, int position, View view) {
        if (this.owner.owner.listener != null) {
            this.owner.itemView.callOnClick();
        }
    }
}
