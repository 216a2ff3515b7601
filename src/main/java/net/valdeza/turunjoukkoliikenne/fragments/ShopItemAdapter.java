/*
 * RecyclerView adapter that shows a JSON array of display items, choosing each row's layout from
 * the item's type field. setData replaces the metadata and items together and refreshes the whole
 * list. Rows are inflated full width and bound through DisplayItemViewHolder, which receives the
 * adapter itself. A BarcodeGenerator is created lazily, once per adapter, with caching turned off
 * and an AdapterImageCallback listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemAdapter extends RecyclerView.Adapter {
    RowActionListener clickListener;
    JSONObject metadata = null;
    private JSONArray items = null;
    LogoCache selectionListener = null;
    private BarcodeGenerator loader = null;
    LogoLoadedCallback updateListener = new DataSetChangedCallback(this);

    public ShopItemAdapter() {
    }

    /**
     * Static accessor that creates the generator on first use; only the Context of that first call
     * reaches the constructor, and later Contexts are ignored.
     */
    static BarcodeGenerator obtainLoader(ShopItemAdapter owner, Context context) {
        if (owner.loader == null) {
            owner.loader = new BarcodeGenerator(context);
            owner.loader.setCacheEnabled(false);
            owner.loader.setListener(new AdapterImageCallback(owner));
        }

        return owner.loader;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate
        // viewType directly. Missing objects, missing types and unknown types all fall back to
        // display_text; for example {"type":"price"} gives display_price.
        JSONObject obj = this.items.optJSONObject(position);
        if (obj == null) {
            return R.layout.display_text;
        }

        String type = obj.optString("type", "");
        if (type.equals("text")) {
            return R.layout.display_text;
        }

        if (type.equals("image")) {
            return R.layout.display_image;
        }

        if (type.equals("history")) {
            return R.layout.display_history;
        }

        if (type.equals("barcode")) {
            return R.layout.display_barcode;
        }

        if (type.equals("basic-main")) {
            return R.layout.display_shopitem;
        }

        if (type.equals("price")) {
            return R.layout.display_price;
        }

        if (type.equals("iconset")) {
            return R.layout.display_iconset;
        }

        return R.layout.display_text;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        rowView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DisplayItemViewHolder(this, rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewItem, int position) {
        DisplayItemViewHolder holder = (DisplayItemViewHolder) viewItem;
        JSONObject product = this.items.optJSONObject(position);
        // Entries that are not JSON objects are skipped without binding.
        if (product == null) {
            return;
        }

        // A failure while binding one row is logged and does not stop the list.
        try {
            holder.bind(product, position);
        } catch (Exception e) {
            Log.e("ShopItemAdapter", "Exception onBindViewHolder item setup!", e);
        }

    }

    @Override
    public int getItemCount() {
        // Before setData is called items is null, so the list reports zero rows.
        return this.items != null ? this.items.length() : 0;
    }

    public void setClickListener(RowActionListener listener) {
        this.clickListener = listener;
    }

    public void setData(JSONObject metadata, JSONArray items) {
        this.metadata = metadata;
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectionListener(LogoCache selectionListener) {
        this.selectionListener = selectionListener;
    }
}
