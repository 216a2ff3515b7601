/*
 * Dismiss listener created for a ShopFragment; it stores nothing and runs nothing on dismissal.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class ShopOverlayDismissListener implements DialogInterface.OnDismissListener {
    ShopOverlayDismissListener(ShopFragment fragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
