/*
 * Row holder for ItemAdapter in which each row holds a nested RecyclerView whose ShopItemAdapter
 * draws the row's fields. The constructor wires that inner list, a click listener on the whole row
 * and an ItemClickForwarder, so taps on inner fields become taps on the row. onBindViewHolder then
 * fills item and rowType.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public JSONObject item;
    final ItemAdapter owner;
    public int rowType = 0;
    ShopItemAdapter contentAdapter;
    public RecyclerView contentList;

    public ItemViewHolder(ItemAdapter adapter, View view) {
        super(view);
        this.owner = adapter;
        ShopItemAdapter shopItemAdapter = new ShopItemAdapter();
        this.contentAdapter = shopItemAdapter;
        // The logo cache can be null here if creating it failed.
        shopItemAdapter.setSelectionListener(ItemAdapter.getLogoDownloader(adapter, view.getContext()));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shop_category_content);
        this.contentList = recyclerView;
        recyclerView.setAdapter(this.contentAdapter);
        this.contentList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setOnClickListener(new ItemClickListener(this, adapter));
        this.contentAdapter.setClickListener(new ItemClickForwarder(this, adapter));
    }
}
