/*
 * Dismiss listener whose constructor ignores the host and whose onDismiss does nothing.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class HostDismissListener implements DialogInterface.OnDismissListener {
    HostDismissListener(WebShopFragment host) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
