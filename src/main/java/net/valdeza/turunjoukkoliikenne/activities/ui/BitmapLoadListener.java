/*
 * Bitmap callback tied to one ProductsAdapter that redraws the adapter's list whenever a barcode
 * image finishes loading.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.graphics.Bitmap;

import net.valdeza.turunjoukkoliikenne.utils.BitmapCallback;
import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;

class BitmapLoadListener implements BitmapCallback {
    /**
     * Adapter that is refreshed on each load; set once at construction.
     */
    final ProductsAdapter owner;

    BitmapLoadListener(ProductsAdapter productsAdapter) {
        this.owner = productsAdapter;
    }

    @Override // net.valdeza.turunjoukkoliikenne.utils.BitmapCallback
    public void onBitmapLoaded(BarcodeImageHelper barcodeImageHelper, Bitmap bitmap) {
        // Each loaded bitmap triggers a full data-set refresh rather than an update of a single
        // row, so every visible row rebinds.
        this.owner.notifyDataSetChanged();
    }
}
