/*
 * Broadcast receiver that clears the web fragment's cookies on each broadcast it receives,
 * ignoring the intent's contents.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
    final WebPageFragment fragment;
    ReloadReceiver(WebPageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.clearCookies();
    }
}
