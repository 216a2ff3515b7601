package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import broadcast.LocalBroadcaster;

public final class ReloadWebshopRunnable implements Runnable {
    public final NativeSettingsFragment fragment;

    public ReloadWebshopRunnable(NativeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent("RELOAD_WEBSHOP");
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
        }
    }
}
