/*
 * Shows one shop level built from a JSON object's category and product arrays. setData stores
 * them, and rebuildFilter derives the rows for the current parentId. filteredProducts gets the
 * categories whose parent equals parentId, and filteredCategories gets u.m0's result for the
 * products. Rows list filteredProducts first as type 0, then filteredCategories as type 1; each
 * binds an ItemViewHolder whose inner adapter receives fields built from the row's JSON.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import androidx.core.util.Pair;

import android.content.Context;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.DebugUtils;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAdapter extends RecyclerView.Adapter {
    private JSONArray categories = null;
    private JSONArray products = null;
    private JSONArray filteredProducts = null;
    private JSONArray filteredCategories = null;
    /**
     * Starts at "/", so before any selectCategory the rows are the categories whose parent is "/".
     */
    private String parentId = "/";
    /**
     * While null, ItemClickForwarder drops taps on inner fields.
     */
    PlaceholderListener listener = null;
    private LogoCache logoDownloader = null;
    private Context context = null;

    static LogoCache getLogoDownloader(ItemAdapter adapter, Context ctx) {
        // Created on first use; a failure is swallowed and null returned, so the next call tries
        // again.
        if (adapter.logoDownloader == null) {
            Log.w("ShopAdapter", "MerchantLogoDownloader is not created, creating...");
            try {
                adapter.logoDownloader = LogoCache.getInstance(ctx);
            } catch (Exception unused) {
            }
        }
        return adapter.logoDownloader;
    }

    public JSONObject selectCategory(String name) {
        // Locks like setData and rebuildFilter so the arrays cannot change mid-search; setData
        // must already have supplied categories.
        synchronized (this) {
            JSONArray arr = categories;
            JSONObject foundObj = null;
            int idx = 0;
            while (true) {
                if (idx >= arr.length()) {
                    break;
                }
                JSONObject item = arr.optJSONObject(idx);
                // The first category whose id equals name wins; entries without an id compare as
                // empty.
                if (item != null && item.optString("id", "").equals(name)) {
                    foundObj = item;
                    break;
                }
                idx++;
            }
            // With no match parentId stays as it is, yet the rows are still rebuilt and null is
            // returned.
            if (foundObj != null) {
                parentId = name;
            }
            rebuildFilter();
            return foundObj;
        }
    }

    public void rebuildFilter() {
        synchronized (this) {
            JSONArray filteredCategories = u.m0(parentId, products);
            String parent = parentId;
            JSONArray arr = categories;
            // A null parentId matches like an empty one, and a category with no parent field reads
            // as empty, so it shows only at that level.
            if (parent == null) {
                parent = "";
            }
            JSONArray arr2 = new JSONArray();
            if (arr != null) {
                for (int idx = 0; idx < arr.length(); idx++) {
                    JSONObject item = arr.optJSONObject(idx);
                    if (item != null && item.optString("parent", "").equals(parent)) {
                        arr2.put(item);
                    }
                }
            }
            JSONArray arr3 = arr2;
            this.filteredCategories = filteredCategories;
            filteredProducts = arr3;

            // Observers are told to redraw while the lock is still held, after both filtered
            // arrays are swapped in.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemVH = (ItemViewHolder) viewHolder;
        // If rebuildFilter has not run yet, the unfiltered arrays stand in, crossed over the same
        // way rebuildFilter fills them.
        if (filteredCategories == null) filteredCategories = products;
        if (filteredProducts == null) filteredProducts = categories;

        Pair itemPair = getItemAt(position);
        Objects.requireNonNull(itemVH);

        JSONObject payload = (JSONObject) itemPair.first;
        itemVH.rowType = (Integer) itemPair.second;

        itemVH.item = (JSONObject) itemPair.first;

        JSONArray displayCfg = payload.optJSONArray("display");
        JSONArray fields;

        // A row's own display array is used as given; otherwise type 0 rows get a heading text
        // with the row's name and two icons, and type 1 rows get one basic-main field.
        if (displayCfg != null) {
            fields = displayCfg;
        } else if (itemVH.rowType == 0) {
            fields = new JSONArray();
            String title = payload.optString("name", "");
            JSONObject field = null;
            try {
                field = new JSONObject();
                field.put("type", "text");
                field.put("value", title);
                field.put("style", "heading1");

                JSONObject iconLeft = new JSONObject();
                iconLeft.put("value", "about");

                // Strelka vpered
                JSONObject iconRight = new JSONObject();
                iconRight.put("value", "ic_arrow_forward");

                field.put("icon-left", iconLeft);
                field.put("icon-right", iconRight);

                fields.put(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fields = new JSONArray();
            String title = payload.optString("name", "");
            JSONObject field = null;
            try {
                field = new JSONObject();
                field.put("type", "basic-main");
                fields.put(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fields are expanded against the payload using the context from setContext.
        JSONArray normalized = PurchaseHelper.buildDetailFields(itemVH.owner.context, fields, payload);
        itemVH.contentAdapter.setData(payload, normalized);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is a layout resource id, as getItemViewType returns it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        return new ItemViewHolder(this, itemView);
    }

    public ItemAdapter() {
        new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();
    }

    public Pair getItemAt(int position) {
        int type = 0;
        JSONObject payload = null;

        try {
            // Positions below filteredProducts' length are type 0; the rest index
            // filteredCategories as type 1, e.g. with 3 filteredProducts position 4 gives
            // filteredCategories[1]. On failure the position is logged and the payload is null.
            if (position >= this.filteredProducts.length()) {
                position -= this.filteredProducts.length();
                payload = this.filteredCategories.getJSONObject(position);
                type = 1;
            } else {
                type = 0;
                payload = this.filteredProducts.getJSONObject(position);
            }
        } catch (Exception e) {
            DebugUtils.logWithValue("could not get object with pos", position, "ShopAdapter");
        }
        // Payload and type travel in a Pair, read back through its first and second fields.
        return new Pair(payload, (Object)type);
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void setListener(PlaceholderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Null arrays count as empty, so before setData the count is 0.
        int count = 0;
        if (this.filteredCategories != null) {
            count = 0 + this.filteredCategories.length();
        }

        if (this.filteredProducts != null) {
            count += this.filteredProducts.length();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = ((Integer) getItemAt(position).second).intValue();
        // Every row gets the same category layout id, whatever its type.
        return R.layout.list_item_shop_category;
    }

    public synchronized void setData(JSONObject obj){
        // A missing key leaves that array null; rebuildFilter then finds no categories to show.
        this.categories = obj.optJSONArray("category");
        this.products = obj.optJSONArray("product");

        rebuildFilter();
    }
}
