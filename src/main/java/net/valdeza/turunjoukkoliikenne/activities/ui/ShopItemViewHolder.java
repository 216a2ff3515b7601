/*
 * View holder for ShopItemAdapter rows whose item view is also a DisplayItem. bind maps the item's
 * type string to a numeric code and hands the item to the view's display field on every call. It
 * does the type-specific binding only when the item object differs from the last one bound. Then
 * it shows or hides the view according to what refresh returns.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;

import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBarcodeLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBasicShopItemLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayHistoryLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayIconSetLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayImageLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayItem;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayLineLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayPriceLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayTextLayout;

import org.json.JSONObject;

public class ShopItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The last item bound. It is compared by reference, so the same JSONObject is not rebound,
     * while an equal but new object is.
     */
    public JSONObject data;
    /**
     * Source of the callbacks, root object and click listener used during binding.
     */
    final ShopItemAdapter adapter;

    public ShopItemViewHolder(ShopItemAdapter adapter, View view) {
        super(view);
        // -1 until the first bind.
        this.position = -1;
        this.adapter = adapter;
        // The row click listener is set once per holder; it reads data and position at click time,
        // so it follows each rebind.
        view.setOnClickListener(new ItemRowClickListener(this, adapter));
    }

    /**
     * A null item only updates position and leaves the view as it was.
     */
    public void bind(JSONObject item, int position) {
        this.position = position;
        if (item != null) {
            // Holds the item type first, then the layout being bound
            Object typeOrLayout = item.optString("type");
            int itemType;
            if (String.valueOf(typeOrLayout).equals("text")) {
                itemType = 1;
            } else if (String.valueOf(typeOrLayout).equals("image")) {
                itemType = 2;
            } else if (String.valueOf(typeOrLayout).equals("barcode")) {
                itemType = 3;
            } else if (String.valueOf(typeOrLayout).equals("history")) {
                itemType = 5;
            } else if (String.valueOf(typeOrLayout).equals("basic-main")) {
                itemType = 7;
            } else if (String.valueOf(typeOrLayout).equals("price")) {
                itemType = 8;
            } else if (String.valueOf(typeOrLayout).equals("iconset")) {
                itemType = 9;
            } else if (typeOrLayout.equals("line")) {
                itemType = 10;
            } else {
                itemType = 0;
            }

            View displayView = this.itemView;
            ((DisplayItem) displayView).setDisplayField(item);

            if (this.data != item) {
                this.data = item;
                switch (itemType) {
                    case 1:
                    case 6:
                        typeOrLayout = (DisplayTextLayout) this.itemView;
                        Product itemSource = this.adapter.itemSource;
                        ((DisplayTextLayout) typeOrLayout).bind(item, this.adapter.contentListener, this.adapter.dataCallback);
                        ImageView leftIcon = ((DisplayTextLayout) typeOrLayout).getIconLeftView();
                        ImageView rightIcon = ((DisplayTextLayout) typeOrLayout).getIconRightView();
                        // Icon listeners are set again each time a new item is bound, replacing
                        // the earlier ones; both pass the icon as sender.
                        leftIcon.setOnClickListener(new ItemImageClickListener(this, leftIcon));
                        rightIcon.setOnClickListener(new ItemTextClickListener(this, rightIcon));
                        break;
                    case 2:
                        typeOrLayout = (DisplayImageLayout) this.itemView;
                        ((DisplayImageLayout) typeOrLayout).bind(item, this.adapter.contentListener, this.adapter.dataCallback);
                        break;
                    case 3:
                        typeOrLayout = (DisplayBarcodeLayout) this.itemView;
                        ((DisplayBarcodeLayout) typeOrLayout).setBarcode(this.adapter.itemCallback, item, this.adapter.itemSource, this.position);
                        break;
                    case 5:
                        typeOrLayout = (DisplayHistoryLayout) this.itemView;
                        ((DisplayHistoryLayout) typeOrLayout).bind(item, this.adapter.rootObject, this.adapter.itemSource);
                        break;
                    case 7:
                        typeOrLayout = (DisplayBasicShopItemLayout) this.itemView;
                        ((DisplayBasicShopItemLayout) typeOrLayout).bind(item, this.adapter.rootObject, this.adapter.contentListener, this.adapter.dataCallback);
                        break;
                    case 8:
                        typeOrLayout = (DisplayPriceLayout) this.itemView;
                        ((DisplayPriceLayout) typeOrLayout).bindPrices(item, this.adapter.rootObject);
                        break;
                    case 9:
                        typeOrLayout = (DisplayIconSetLayout) this.itemView;
                        ((DisplayIconSetLayout) typeOrLayout).bindIcons(item, this.adapter.contentListener, this.adapter.dataCallback);
                        break;
                    case 10:
                        typeOrLayout = (DisplayLineLayout) this.itemView;
                        ((DisplayLineLayout) typeOrLayout).setVisibility(View.VISIBLE);
                }
            }

            // Runs on every bind, even when the type-specific binding was skipped. For example,
            // when the adapter's tick re-notifies a timed row, the same JSONObject comes back, so
            // only the display field and this visibility check run again.
            if (!((DisplayItem) displayView).refresh()) {
                ((DisplayItem) displayView).hide();
            } else {
                ((DisplayItem) displayView).show();
            }
        }

    }



    /**
     * Adapter position as of the last bind; click listeners read it at click time.
     */
    int position;
}
