/*
 * Holds one row of the product list and wires it by view type. Toggle rows (2) and history headers
 * (3) only get a click listener on their toggle button. Every other type gets its own
 * ShopItemAdapter, which shows the product's display items in a nested RecyclerView. The nested
 * adapter reports finished logos through logoListener, which refreshes the owning ProductsAdapter,
 * and it uses the adapter-wide logo cache and barcode generator.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.valdeza.turunjoukkoliikenne.utils.SnappingLinearLayoutManager;
import net.payiq.otksamara.R;

public class ProductViewHolder
extends RecyclerView.ViewHolder {
    /**
     * Created for every view type except 2 and 3; it stays null for toggle and header rows.
     */
    ShopItemAdapter rowRenderer;
    final ProductsAdapter owner;
    public ProductEntry item;
    RecyclerView productRecyclerView;
    LogoLoadedCallback logoListener = new ProductLogoCallback(this);

    public ProductViewHolder(ProductsAdapter productsAdapter, View itemView, int n) {
        super(itemView);
        this.owner = productsAdapter;
        itemView.setTag((Object)this);
        if (n == 2) {
            itemView.findViewById(R.id.toggleHistoryButton).setOnClickListener((View.OnClickListener)new ProductClickListener(this, productsAdapter));
            return;
        }
        if (n == 3) {
            itemView.findViewById(R.id.toggleHistoryButton).setOnClickListener((View.OnClickListener)new HistoryToggleClickListener(this, productsAdapter));
            return;
        }
        this.rowRenderer = new ShopItemAdapter();
        this.rowRenderer.setDataCallback(this.logoListener);
        this.productRecyclerView = (RecyclerView)itemView.findViewById(R.id.product_recyclerview);
        // Layouts without product_recyclerview stop here, with the renderer created but not
        // attached.
        if (this.productRecyclerView == null) {
            return;
        }
        ((SimpleItemAnimator)this.productRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.productRecyclerView.getItemAnimator().setChangeDuration(0L);
        this.productRecyclerView.setItemAnimator(null);
        this.productRecyclerView.setAdapter(this.rowRenderer);
        this.productRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(itemView.getContext(), 1, false));
        this.rowRenderer.setContentListener(ProductsAdapter.ensureLogoDownloader(productsAdapter, itemView.getContext()));
        this.rowRenderer.setItemCallback(ProductsAdapter.ensureImageLoader(productsAdapter, itemView.getContext()));
        itemView.setOnClickListener((View.OnClickListener)new EmptyClickListener(this, productsAdapter));
        this.rowRenderer.setItemClickListener(new ItemSelectionListener(this, productsAdapter));
    }

    /**
     * Hidden rows keep their adapter position but also get 0×0 layout params so they take no
     * space; showing them restores full width and wrapped height.
     */
    void setItemVisible(boolean bl) {
        if (bl) {
            this.itemView.setVisibility(View.VISIBLE);
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        this.itemView.setVisibility(View.GONE);
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }
}
