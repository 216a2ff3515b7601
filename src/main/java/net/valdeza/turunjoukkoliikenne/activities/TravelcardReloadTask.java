package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;

import broadcast.LocalBroadcaster;

class TravelcardReloadTask implements Runnable {
    final TravelcardListActivity activity;

    public void run() {
        Intent intent = new Intent("RELOAD_WEBSHOP");
        LocalBroadcaster.getInstance(this.activity).sendBroadcast(intent);
    }

    TravelcardReloadTask(TravelcardListActivity travelcardlistactivity) {
        this.activity = travelcardlistactivity;
    }
}
