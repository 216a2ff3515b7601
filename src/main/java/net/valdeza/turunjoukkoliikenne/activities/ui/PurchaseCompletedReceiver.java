/*
 * Broadcast receiver for completed web-shop purchases. It reloads the product response through the
 * view model, passes the resulting account list to the products fragment, and restarts loading in
 * the shop fragment. When no result state is supplied, it returns the activity to the products
 * view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.AccountList;
import app.model.Response;

class PurchaseCompletedReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PurchaseCompletedReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED")) {
            // -1 is the default, meaning the intent carried no "PurchaseResultState" extra.
            int intExtra = intent.getIntExtra("PurchaseResultState", -1);
            Response fetchProduct = this.activity.viewModel.fetchProduct();
            // A null response skips the fragment updates but still reaches the state check below.
            if (fetchProduct != null) {
                AccountList accountList = (AccountList) fetchProduct.getResult();
                this.activity.getProductsFragment().onCacheLoaded(accountList);
                // The shop fragment may not exist yet, so its reload is optional.
                if (this.activity.getShopFragment() != null) {
                    this.activity.getShopFragment().onStartLoading();
                }
            }
            // Any supplied state, for example 0, leaves the current screen as it is; only a
            // missing state resets to products.
            if (intExtra != -1) {
                return;
            }
            this.activity.resetToProducts();
        }
    }
}
