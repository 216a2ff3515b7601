/*
 * Turns a list of products into the rows of the main product list and binds each row. setProducts
 * sorts a copy by TimestampComparator against server time. It puts products valid now first as
 * active rows, then a history header with the inactive rows, then a toggle row and a footer, and
 * starts a ListUpdateTask thread with the barcode keys of the active products. onBindViewHolder
 * hands each product and its display JSON to the row's ShopItemAdapter, and sets background and
 * visibility from the view type, historyExpanded and selectedPosition. The logo cache and barcode
 * generator are created lazily once and shared by all holders.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.Collections;

import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsAdapter
extends RecyclerView.Adapter<ProductViewHolder> {
    /**
     * Set through setLinkListener and setEventListener; null until then.
     */
    MainFragmentHolder selectionListener = null;
    FragmentRefHolder historyListener = null;
    /**
     * Height of the whole list, set by setListHeight; active rows shorter than 60 % of it are
     * stretched to that minimum.
     */
    private double targetHeight = 0.0;
    private LogoCache logoDownloader = null;
    /**
     * All rows in display order, including header, toggle and footer entries. The view types are 0
     * inactive, 1 active, 2 toggle, 3 history header and 4 footer, as onCreateViewHolder maps them
     * to layouts.
     */
    private ArrayList<ProductEntry> items = new ArrayList();
    /**
     * Products that got a row, in sorted order; those with empty display JSON are excluded.
     */
    private ArrayList<Product> visibleProducts = new ArrayList<Product>();
    /**
     * Index into items of the selected active row, or -1 for none.
     */
    private int selectedPosition = -1;
    BarcodeGenerator imageLoader = null;
    private boolean historyExpanded = false;
    /**
     * expandedCount is the number of active rows and collapsedCount the number of inactive ones;
     * neither includes the header, toggle or footer.
     */
    private int expandedCount = 0;
    private int collapsedCount = 0;

    ProductsAdapter() {
    }

    static LogoCache ensureLogoDownloader(ProductsAdapter productsAdapter, Context context) {
        // If getInstance throws, the field stays null and null is returned; the next call tries
        // again.
        if (productsAdapter.logoDownloader == null) {
            Log.w((String)"ProductsRecyclerAdapter", (String)"MerchantLogoDownloader is not created, creating...");
            try {
                productsAdapter.logoDownloader = LogoCache.getInstance(context);
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        return productsAdapter.logoDownloader;
    }

    static BarcodeGenerator ensureImageLoader(ProductsAdapter productsAdapter, Context context) {
        // Created once with caching on; bitmap results go to a BitmapLoadListener bound to this
        // adapter.
        if (productsAdapter.imageLoader == null) {
            productsAdapter.imageLoader = new BarcodeGenerator(context);
            productsAdapter.imageLoader.setCacheEnabled(true);
            productsAdapter.imageLoader.setListener(new BitmapLoadListener(productsAdapter));
        }
        return productsAdapter.imageLoader;
    }

    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        int layoutId;
        switch (n) {
            case 0: {
                layoutId = R.layout.list_item_active_inactive_product;
                break;
            }
            case 1: {
                layoutId = R.layout.list_item_selected_active_product;
                break;
            }
            case 2: {
                layoutId = R.layout.list_item_toggle_history;
                break;
            }
            case 3: {
                layoutId = R.layout.list_item_history_header;
                break;
            }
            case 4: {
                layoutId = R.layout.list_item_footer;
                break;
            }
            // getItemViewType returns -1 for a null entry, which lands here.
            default: {
                layoutId = android.R.layout.simple_list_item_1;
            }
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new ProductViewHolder(this, view, n);
    }

    public void onBindViewHolder(ProductViewHolder productViewHolder, int n) {
        if (this.items != null) {
            ProductEntry productEntry = this.items.get(n);
            if (productEntry == null) {
                productViewHolder.itemView.setVisibility(View.GONE);
            } else {
                productViewHolder.item = productEntry;
                Product product = productEntry.getProduct();
                if (product != null) {
                    JSONObject jSONObject = product.getJson();
                    JSONArray jSONArray = new JSONArray();
                    boolean bl = false;
                    String string;
                    // Active rows prefer the active display JSON and fall back to the normal one
                    // when it is empty; bl records that the row is active, for the height rule
                    // below.
                    if (productEntry.isActive()) {
                        string = product.getActiveDisplayJson();
                        if (string.isEmpty()) {
                            string = product.getDisplayJson();
                        }
                        bl = true;
                    } else {
                        string = product.getDisplayJson();
                    }
                    // On a parse error the renderer still gets the product, with an empty item
                    // array.
                    try {
                        jSONArray = new JSONArray(string);
                    }
                    catch (JSONException jSONException) {
                        Log.e((String)"ProductsRecyclerAdapter", (String)"Could not make display-json from string!");
                    }
                    productViewHolder.rowRenderer.setData(product, jSONObject, jSONArray);
                    // A row with no display JSON at all is hidden and its minimum heights are
                    // reset.
                    if (string.isEmpty()) {
                        productViewHolder.itemView.setVisibility(View.GONE);
                        productViewHolder.productRecyclerView.setMinimumHeight(0);
                        productViewHolder.itemView.setMinimumHeight(0);
                    } else {
                        productViewHolder.itemView.setVisibility(View.VISIBLE);
                        // For example, with targetHeight 1000, an active row 500 high is below
                        // 600, so the row and its nested list both get a minimum height of 600.
                        if (productViewHolder.productRecyclerView != null && this.targetHeight > 0.0 && bl && (double)productViewHolder.itemView.getHeight() < this.targetHeight * 0.6) {
                            productViewHolder.productRecyclerView.setMinimumHeight((int)(this.targetHeight * 0.6));
                            productViewHolder.itemView.setMinimumHeight((int)(this.targetHeight * 0.6));
                            productViewHolder.itemView.invalidate();
                        }
                    }
                }
            }
            switch (productViewHolder.getItemViewType()) {
                default: {
                    break;
                }
                // Inactive rows are visible only while history is expanded.
                case 0: {
                    productViewHolder.itemView.setBackground(ContextCompat.getDrawable(productViewHolder.itemView.getContext(), R.drawable.inactive_background_drawable));
                    productViewHolder.setItemVisible(this.historyExpanded);
                    break;
                }
                case 1: {
                    if (!productEntry.isActive()) break;
                    // Only the selected active row gets the selected background;
                    // setCurrentPosition rebinds all rows, so the old selection reverts.
                    boolean isSelected = n == this.selectedPosition;
                    productViewHolder.itemView.setBackground(ContextCompat.getDrawable(productViewHolder.itemView.getContext(), isSelected ? R.drawable.selected_active_background_drawable : R.drawable.active_inactive_background_drawable));
                    break;
                }
                case 3: {
                    productViewHolder.setItemVisible(this.historyExpanded);
                    View historyButton = productViewHolder.itemView.findViewById(R.id.history_button);
                    // The history button is hidden when there are no inactive products.
                    if (this.collapsedCount == 0) {
                        historyButton.setVisibility(View.GONE);
                    } else {
                        historyButton.setVisibility(View.VISIBLE);
                    }
                    TextView toggleText = (TextView)productViewHolder.itemView.findViewById(R.id.toggle_history_text);
                    if (toggleText == null) break;
                    // When history is hidden this case falls through to case 2, which looks up the
                    // text again and sets the show label.
                    if (this.historyExpanded) {
                        toggleText.setText(R.string.purchase_history_hide);
                        break;
                    }
                }
                case 2: {
                    TextView toggleText = (TextView)productViewHolder.itemView.findViewById(R.id.toggle_history_text);
                    if (toggleText == null) break;
                    if (this.historyExpanded) {
                        toggleText.setText(R.string.purchase_history_hide);
                        break;
                    }
                    toggleText.setText(R.string.purchase_history_show);
                }
            }
        }
    }

    public int getItemViewType(int n) {
        if (this.items != null && this.items.get(n) != null) {
            return this.items.get(n).getViewType();
        }
        return -1;
    }

    void setCurrentPosition(int n) {
        // Moves only onto an in-range active entry that differs from the current one; rebinding
        // every row updates both backgrounds.
        if (n >= 0 && n < this.items.size() && this.selectedPosition != n && this.items.get((int)n).isActive()) {
            this.selectedPosition = n;
            this.notifyDataSetChanged();
        }
    }

    public void setListHeight(int n) {
        // Non-positive heights are ignored and the previous value is kept.
        if (n > 0) {
            this.targetHeight = n;
        }
    }

    public void setLinkListener(MainFragmentHolder mainFragmentHolder) {
        this.selectionListener = mainFragmentHolder;
    }

    /**
     * Rows are not refreshed here; visibility changes only when they are next bound.
     */
    void setShowHistory(boolean bl) {
        this.historyExpanded = bl;
    }

    boolean isShowingHistory() {
        return this.historyExpanded;
    }

    public void onViewRecycled(ProductViewHolder productViewHolder) {
        super.onViewRecycled(productViewHolder);
    }

    /**
     * Returns the adapter's own list, not a copy, and setProducts clears and refills it.
     */
    synchronized ArrayList<Product> getProducts() {
        return this.visibleProducts;
    }

    int getCurrentPosition() {
        return this.selectedPosition;
    }

    ProductEntry getCurrentEntry() {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size()) {
            return this.items.get(this.selectedPosition);
        }
        return null;
    }

    int getActiveCount() {
        return this.expandedCount;
    }

    int getProductCount() {
        return this.visibleProducts.size();
    }

    /**
     * Active rows occupy indices 0 to expandedCount - 1, so this is the last active position, or
     * -1 when there is none.
     */
    int getLastExpandedIndex() {
        return this.expandedCount - 1;
    }

    int getPosition(ProductEntry productEntry) {
        if (this.items != null) {
            // indexOf returns -1 for an entry not in the list.
            return this.items.indexOf((Object)productEntry);
        }
        return 0;
    }

    ArrayList<ProductEntry> getEntries() {
        // A copy, so callers can iterate while setProducts refills items.
        return new ArrayList<ProductEntry>(this.items);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Scans forward from n for the first expandable entry and returns -1 past the end; recursion
     * depth grows with the distance scanned.
     */
    int findNextPosition(int n) {
        if (n > this.items.size() - 1) {
            return -1;
        }
        if (this.items.get((int)n).isExpandable()) {
            return n;
        }
        return this.findNextPosition(n + 1);
    }

    /**
     * Scans backward to index 0 in the same way as findNextPosition.
     */
    int findPreviousPosition(int n) {
        if (n < 0) {
            return -1;
        }
        if (this.items.get((int)n).isExpandable()) {
            return n;
        }
        return this.findPreviousPosition(n - 1);
    }

    synchronized void setProducts(ArrayList<Product> arrayList) {
        if (arrayList == null) {
            return;
        }
        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<Product> arrayList2 = new ArrayList<Product>(arrayList);
        long l = ServerTime.getInstance().now();
        Collections.sort(arrayList2, new TimestampComparator(this, l));
        ArrayList<String> barcodes = new ArrayList<String>();
        ArrayList<ProductEntry> arrayList3 = new ArrayList<ProductEntry>();
        ArrayList<ProductEntry> arrayList4 = new ArrayList<ProductEntry>();
        ArrayList<Product> arrayList5 = new ArrayList<Product>();
        int index = 0;
        do {
            // Final layout example: two active and three inactive products give A1, A2, header,
            // I1, I2, I3, toggle, footer, with expandedCount 2 and collapsedCount 3.
            if (index >= arrayList2.size()) {
                this.expandedCount = arrayList3.size();
                this.collapsedCount = arrayList4.size();
                // The header is inserted after the counts are taken, so it is not counted.
                arrayList4.add(0, new ProductEntry(this, 3, null));
                this.items.clear();
                this.items.addAll(arrayList3);
                this.items.addAll(arrayList4);
                this.visibleProducts.clear();
                this.visibleProducts.addAll(arrayList5);
                ProductEntry toggleEntry = new ProductEntry(this, 2, null);
                ProductEntry.setSelected(toggleEntry, true);
                this.items.add(toggleEntry);
                ProductEntry footerEntry = new ProductEntry(this, 4, null);
                this.items.add(footerEntry);
                // The barcode keys go to ListUpdateTask on a new thread; the list is then rebound
                // on the calling thread.
                new Thread((Runnable)new ListUpdateTask(this, (ArrayList)barcodes)).start();
                this.notifyDataSetChanged();
                return;
            }
            Product product = arrayList2.get(index);
            // Validity is checked against a fresh server time for each product, not against the
            // time used for sorting.
            boolean bl2 = product.isValidAt(ServerTime.getInstance().now());
            int n;
            String string2;
            if (bl2) {
                string2 = product.getActiveDisplayJson();
                // Barcodes are collected only for active products, from the active JSON before the
                // fallback, so an empty active JSON yields no keys.
                this.collectBarcodes(barcodes, product, string2);
                if (string2.isEmpty()) {
                    string2 = product.getDisplayJson();
                }
                n = 1;
            } else {
                string2 = product.getDisplayJson();
                n = 0;
            }
            // Products with no display JSON get no row and are left out of visibleProducts.
            if (!string2.isEmpty()) {
                arrayList5.add(product);
                ProductEntry entry = new ProductEntry(this, n, product);
                if (bl2) {
                    arrayList3.add(entry);
                    ProductEntry.setSelected(entry, true);
                } else {
                    arrayList4.add(entry);
                }
            }
            ++index;
        } while (true);
    }

    void setEventListener(FragmentRefHolder fragmentRefHolder) {
        this.historyListener = fragmentRefHolder;
    }

    private void collectBarcodes(ArrayList<String> arrayList, Product object, String string) {
        JSONArray jSONArray = new JSONArray();
        // Null, empty or unparsable JSON leaves an empty array, so nothing is added.
        if (string != null) {
            try {
                if (!string.isEmpty()) {
                    jSONArray = new JSONArray(string);
                }
            }
            catch (JSONException jSONException) {
                Log.e((String)"ProductsRecyclerAdapter", (String)"Could not make display-json from string!");
            }
        }
        int n = 0;
        do {
            if (n >= jSONArray.length()) {
                return;
            }
            JSONObject jSONObject = jSONArray.optJSONObject(n);
            String string2 = jSONObject.optString("type");
            String value = jSONObject.optString("value");
            // Each barcode item adds a key of the form uniqueId_index_serial_value; for example,
            // id 42, index 1, serial S7 and value 123 give 42_1_S7_123.
            if (string2.equals((Object)"barcode")) {
                arrayList.add("" + object.getUniqueId() + "_" + n + "_" + object.getSerial() + "_" + value);
            }
            ++n;
        } while (true);
    }
}
