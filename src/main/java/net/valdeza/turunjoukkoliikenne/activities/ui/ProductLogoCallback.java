/*
 * Refreshes the whole product list when a nested row finishes loading a logo.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.os.Handler;
import android.util.Log;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;

class ProductLogoCallback
implements LogoLoadedCallback {
    final ProductViewHolder holder;

    ProductLogoCallback(ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoaded() {
        try {
            // RecyclerView throws if notified while computing a layout, so in that case the
            // refresh is posted to run after the current pass; any other failure is only logged.
            if (this.holder.productRecyclerView.isComputingLayout()) {
                new Handler().post(new NotifyAdapterTask(this));
                return;
            }
            this.holder.owner.notifyDataSetChanged();
        }
        catch (Exception exception) {
            Log.e((String)"ProductsRecyclerAdapter", (String)"Exception updating logo", (Throwable)exception);
        }
    }
}
