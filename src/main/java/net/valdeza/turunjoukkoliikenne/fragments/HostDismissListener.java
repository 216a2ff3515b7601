package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class HostDismissListener implements DialogInterface.OnDismissListener {
    HostDismissListener(DismissHost host) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
