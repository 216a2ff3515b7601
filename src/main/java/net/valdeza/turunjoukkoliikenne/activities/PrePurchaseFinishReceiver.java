/*
 * Closes the pre-purchase payment selection screen when a broadcast arrives while ShopFacade
 * reports no network. When a network is available it does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ShopFacade;

class PrePurchaseFinishReceiver extends BroadcastReceiver {
    final SelectPaymentPrePurchaseActivity activity;

    public void onReceive(Context context, Intent intent) {
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            this.activity.finish();
        }
    }

    PrePurchaseFinishReceiver(SelectPaymentPrePurchaseActivity selectpaymentprepurchaseactivity) {
        this.activity = selectpaymentprepurchaseactivity;
    }
}
