/*
 * Broadcast receiver that refreshes the activity's fragments on a ticket-refresh broadcast. It
 * uses the cache policy and reload flag taken from the intent, and can scroll back to the products
 * view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshTicketReceiver extends BroadcastReceiver {
    final MainActivity activity;

    RefreshTicketReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("ProductsListFragment.ACTION_ON_REFRESH_TICKET")) {
            // Defaults to false when the extra is absent.
            boolean booleanExtra = intent.getBooleanExtra("ProductsListFragment.SCROLL_TO_PRODUCTS_ID", false);
            // The reload flag is stored on the activity before the refresh, so it stays set for
            // later checks.
            this.activity.needsReload = intent.getBooleanExtra("ProductsListFragment.REFRESH_VIEW_ID", false);
            // Null when the intent carries no policy, and passed through unchanged.
            String stringExtra = intent.getStringExtra("ProductsListFragment.CACHE_POLICY_ID");
            MainActivity mainActivity = this.activity;
            mainActivity.refreshFragments(stringExtra, mainActivity.needsReload);
            // The reset happens after the refresh, so the products view is shown with the
            // refreshed data request already made.
            if (booleanExtra) {
                this.activity.resetToProducts();
            }
        }
    }
}
