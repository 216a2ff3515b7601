/*
 * Broadcast receiver for "RELOAD_WEBSHOP" that marks the shop fragment's data as changed, restarts
 * its loading, and reloads its web view when it is a WebPageFragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.valdeza.turunjoukkoliikenne.fragments.WebPageFragment;

class WebShopReloadReceiver extends BroadcastReceiver {
    final MainActivity activity;

    WebShopReloadReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null || !intent.getAction().equals("RELOAD_WEBSHOP")) {
            return;
        }
        // With no shop fragment yet, the request is kept in pendingRefresh on the activity instead
        // of being lost.
        if (this.activity.getShopFragment() == null) {
            this.activity.pendingRefresh = true;
            return;
        }
        // Data is marked changed before loading restarts.
        this.activity.getShopFragment().onDataChanged();
        this.activity.getShopFragment().onStartLoading();
        if (this.activity.getShopFragment() instanceof WebPageFragment) {
            ((WebPageFragment) this.activity.getShopFragment()).reloadWebView();
        }
    }
}
