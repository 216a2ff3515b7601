/*
 * Dismiss listener created for a ShopFragment; it keeps no reference and does nothing when
 * dismissed.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class ShopPanelDismissListener implements DialogInterface.OnDismissListener {
    ShopPanelDismissListener(ShopFragment fragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
