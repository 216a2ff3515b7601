/*
 * RecyclerView holder that binds one JSON display field to its row view, which must be a
 * DisplayItem and the layout class matching the field's "type". bind turns the type string into a
 * numeric kind, sets the field on the view, runs the type-specific binder with the adapter's
 * metadata and listeners, then shows or hides the row from the view's refresh result. The
 * constructor wires a DisplayItemClickListener, which later reads item and position from this
 * holder, so clicks report whatever was bound last.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.model.Receipt;

import app.util.RequestSigner;

import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBarcodeLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBasicShopItemLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayHistoryLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayIconSetLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayImageLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayItem;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayPriceLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayTextLayout;

import org.json.JSONObject;

public class DisplayItemViewHolder
        extends RecyclerView.ViewHolder {
    final net.valdeza.turunjoukkoliikenne.fragments.ShopItemAdapter adapter;
    public JSONObject item;
    /**
     * Stays -1 until the first bind, so a click before binding reports -1.
     */
    int position = -1;

    public void bind(JSONObject jSONObject, int n) {
        // Position is stored before the identity check, so it updates even when the same item is
        // bound again at a new index.
        this.position = n;
        // map the field type to a layout kind
        String type = jSONObject.optString("type");
        // Unknown or missing types map to 0; for example "price" gives 8 and "text" gives 1. Kind
        // 0 only gets setDisplayField and the refresh step.
        n = type.equals("text") ? 1
                : type.equals("image") ? 2
                : type.equals("barcode") ? 3
                : type.equals("history") ? 5
                : type.equals("basic-main") ? 7
                : type.equals("price") ? 8
                : type.equals("iconset") ? 9 : 0;
        // Compared by reference: passing the same JSONObject again skips all rebinding, even if
        // its contents were changed in place.
        if (this.item != jSONObject) {
            this.item = jSONObject;
            // Both this cast and the per-type casts below throw ClassCastException if the adapter
            // created a view that doesn't match the field type.
            DisplayItem displayItem = (DisplayItem) this.itemView;
            displayItem.setDisplayField(jSONObject);
            switch (n) {
                default: {
                    break;
                }
                case 8: {
                    ((DisplayPriceLayout) this.itemView).bindPrices(jSONObject, this.adapter.metadata);
                    break;
                }
                case 7: {
                    ((DisplayBasicShopItemLayout) this.itemView).bind(jSONObject, this.adapter.metadata, this.adapter.selectionListener, this.adapter.updateListener);
                    break;
                }
                case 6:
                case 1: {
                    ((DisplayTextLayout) this.itemView).bind(jSONObject, this.adapter.selectionListener, this.adapter.updateListener);
                    break;
                }
                case 5: {
                    ((DisplayHistoryLayout) this.itemView).bind(this.item, this.adapter.metadata, null);
                    break;
                }
                case 3: {
                    DisplayBarcodeLayout displayBarcodeLayout = (DisplayBarcodeLayout) this.itemView;
                    ShopItemAdapter shopItemAdapter = this.adapter;
                    Object payload = jSONObject;
                    Product product = new Product();
                    // The product id is the MD5 of the layout's toString plus the field's JSON
                    // text, so the same field bound into a different view instance gets a
                    // different id.
                    product.setUniqueId(RequestSigner.md5(displayBarcodeLayout.toString() + payload.toString()));
                    product.parseBarcode((JSONObject) payload);
                    Receipt receipt = new Receipt();
                    receipt.setCode("test");
                    product.setSeller(receipt);
                    // The image loader comes from the adapter's static helper, using this layout's
                    // context.
                    displayBarcodeLayout.setBarcode(net.valdeza.turunjoukkoliikenne.fragments.ShopItemAdapter.obtainLoader(shopItemAdapter, displayBarcodeLayout.getContext()), (JSONObject) payload, product, this.position);
                    break;
                }
                case 9: {
                    ((DisplayIconSetLayout) this.itemView).bindIcons(jSONObject, this.adapter.selectionListener, this.adapter.updateListener);
                    break;
                }
                case 2: {
                    ((DisplayImageLayout) this.itemView).bind(jSONObject, this.adapter.selectionListener, this.adapter.updateListener);
                }
            }
            // refresh returning false hides the row; true shows it, so a recycled row that was
            // hidden earlier becomes visible again.
            boolean bl = !displayItem.refresh();
            if (bl) {
                displayItem.hide();
            } else {
                displayItem.show();
            }
        }
    }

    public DisplayItemViewHolder(ShopItemAdapter shopItemAdapter, View view) {
        super(view);
        this.adapter = shopItemAdapter;
        view.setOnClickListener(new DisplayItemClickListener(this, shopItemAdapter));
    }
}
