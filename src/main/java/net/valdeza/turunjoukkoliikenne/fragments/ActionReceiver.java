/*
 * Broadcast receiver that passes every intent it receives to the web page fragment's
 * onDataChanged, whatever the intent's action or extras.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    final WebExternalPageFragment fragment;

    ActionReceiver(WebExternalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.onDataChanged();
    }
}
