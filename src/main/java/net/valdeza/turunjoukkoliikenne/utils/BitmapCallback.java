/*
 * Receives a barcode bitmap that the view's displayBarcode did not accept in applyBitmap.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.graphics.Bitmap;

import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;

public interface BitmapCallback {
    public void onBitmapLoaded(BarcodeImageHelper view, Bitmap barcodeImage);
}
