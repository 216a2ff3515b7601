/*
 * Bitmap-load callback that makes the shop item adapter redraw its rows when a barcode image
 * arrives. The helper and bitmap arguments are not used.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.graphics.Bitmap;

import net.valdeza.turunjoukkoliikenne.utils.BitmapCallback;
import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;

class AdapterImageCallback implements BitmapCallback {
    final ShopItemAdapter adapter;

    AdapterImageCallback(ShopItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(BarcodeImageHelper helper, Bitmap bitmap) {
        this.adapter.notifyDataSetChanged();
    }
}
