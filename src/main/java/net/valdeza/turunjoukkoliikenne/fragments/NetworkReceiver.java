/*
 * Broadcast receiver that calls the web fragment's onDataChanged for every broadcast it receives,
 * without looking at the intent.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkReceiver extends BroadcastReceiver {
    final WebPageFragment fragment;
    NetworkReceiver(WebPageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onDataChanged();
    }
}
