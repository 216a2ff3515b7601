/*
 * Supplies the NFC card service with the activity's product, read fresh on each call so that any
 * change is seen at once. Returns null instead of throwing if the read fails.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.util.Log;

import app.model.Product;

import net.valdeza.turunjoukkoliikenne.services.NfcCardProvider;

class SimpleBarCodeNfcProvider extends NfcCardProvider {

    final SimpleBarCodeActivity activity;

    @Override
    public Product getCardInfo() {
        try {
            return this.activity.product;
        } catch (Exception e) {
            Log.e("SimpleBarCodeActivity", "Exception in NFCProvider!", e);
            return null;
        }
    }

    SimpleBarCodeNfcProvider(SimpleBarCodeActivity simplebarcodeactivity, SimpleBarCodeCloseListener simplebarcodecloselistener) {
        this.activity = simplebarcodeactivity;
    }
}
