/*
 * Sends a local "RELOAD_WEBSHOP" broadcast inside the app, using the list activity as context.
 * Only receivers registered with LocalBroadcastManager for that action get it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class TravelcardReloadTask implements Runnable {
    final TravelcardListActivity activity;

    public void run() {
        Intent intent = new Intent("RELOAD_WEBSHOP");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }

    TravelcardReloadTask(TravelcardListActivity travelcardlistactivity) {
        this.activity = travelcardlistactivity;
    }
}
