/*
 * Dismiss listener whose constructor ignores the host and whose onDismiss does nothing.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class PinDismissListener implements DialogInterface.OnDismissListener {
    PinDismissListener(WebShopFragment host) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
