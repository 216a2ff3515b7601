/*
 * Finishes the add-account screen when a broadcast arrives while ShopFacade reports no network.
 * When a network is available the broadcast is ignored.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ShopFacade;

class AddAccountFinishReceiver extends BroadcastReceiver {
    final AddConsumerAccountActivity activity;

    public void onReceive(Context context, Intent intent) {
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            this.activity.finish();
        }
    }

    AddAccountFinishReceiver(AddConsumerAccountActivity addconsumeraccountactivity) {
        this.activity = addconsumeraccountactivity;
    }
}
