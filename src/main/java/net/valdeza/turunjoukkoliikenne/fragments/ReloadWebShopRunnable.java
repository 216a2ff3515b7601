/*
 * Sends an in-app "RELOAD_WEBSHOP" broadcast through the activity that hosts the given settings
 * fragment, and does nothing if the fragment has no activity.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ReloadWebShopRunnable implements Runnable {
    public final NativeSettingsFragment fragment;

    public ReloadWebShopRunnable(NativeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent("RELOAD_WEBSHOP");
        FragmentActivity activity = this.fragment.getActivity();
        // getActivity() returns null while the fragment is detached, so the broadcast is skipped.
        if (activity != null) {
            // Only receivers registered within this app for that action get it.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
