/*
 * NFC card provider that picks the product to present for a card read. If the activity has a
 * products fragment, that fragment's default product is used. Otherwise the first valid product
 * from the cached consumer transaction is used. Any exception is logged and results in null.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.AccountList;
import app.model.Product;
import app.model.Response;

import java.util.ArrayList;
import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.services.NfcCardProvider;

class NfcTransactionProvider extends NfcCardProvider {
    final MainActivity activity;

    NfcTransactionProvider(MainActivity mainActivity, MainStartupRunnable mainStartupRunnable) {
        this.activity = mainActivity;
    }

    @Override // net.valdeza.turunjoukkoliikenne.services.NfcCardProvider
    public Product getCardInfo() {
        try {
            // Throws if the facade singleton is null, which lands in the catch below and yields
            // null.
            Objects.requireNonNull(ShopFacade.getInstance());
            Response consumerTransaction = ResponseCache.getConsumerTransaction();
            // With no cached transaction, null is passed in place of an account list.
            ArrayList list = Product.getValidProducts(consumerTransaction != null ? (AccountList) consumerTransaction.getResult() : null);
            // The products fragment takes priority over the cached list whenever it exists.
            if (this.activity.getProductsFragment() != null) {
                return this.activity.getProductsFragment().createDefaultProduct();
            }
            // With the fragment absent, the order of the valid-products list decides: index 0 is
            // returned, or null if the list is empty.
            if (list.size() > 0) {
                return (Product) list.get(0);
            }
            return null;
        } catch (Exception e) {
            Log.e("MainActivity", "Exception in NFCProvider!", e);
            return null;
        }
    }
}
