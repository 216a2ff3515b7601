/*
 * Broadcast receiver that finishes the accounts screen when a broadcast arrives while ShopFacade
 * reports no network available. When the network is available, the broadcast is ignored.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ShopFacade;

class ConsumerAccountsFinishReceiver extends BroadcastReceiver {
    final ConsumerAccountsActivity activity;

    ConsumerAccountsFinishReceiver(ConsumerAccountsActivity consumeraccountsactivity) {
        super();
        this.activity = consumeraccountsactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ShopFacade.getInstance().isNetworkAvailable())
            activity.finish();
    }
}
