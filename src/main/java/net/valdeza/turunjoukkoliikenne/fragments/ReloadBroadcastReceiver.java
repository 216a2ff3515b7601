/*
 * Broadcast receiver that resets the web page fragment's web session on every broadcast it
 * receives, ignoring the intent's action and extras.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadBroadcastReceiver extends BroadcastReceiver {
    final WebExternalPageFragment fragment;

    ReloadBroadcastReceiver(WebExternalPageFragment f) {
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.resetWebSession();
    }
}
