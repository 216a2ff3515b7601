/*
 * Broadcast receiver for "RELOAD_USER" that reapplies the language from the shop settings. It then
 * forces a full fragment refresh that bypasses the cache.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.AppInitializer;

class ReloadUserReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ReloadUserReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("RELOAD_USER")) {
            // Language is applied first, so fragments rebuilt by the refresh below use it.
            AppInitializer.applyLanguage(this.activity, ShopFacade.getInstance().getSettings().getSessionError());
            // needsReload is always true here, unlike the ticket receiver, which reads the flag
            // from the intent.
            this.activity.needsReload = true;
            MainActivity mainActivity = this.activity;
            mainActivity.refreshFragments("force_skip_cache", mainActivity.needsReload);
        }
    }
}
