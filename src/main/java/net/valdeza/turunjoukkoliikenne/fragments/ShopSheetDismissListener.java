/*
 * Dismiss listener created for a ShopFragment; it keeps no reference and does nothing when
 * dismissed.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class ShopSheetDismissListener implements DialogInterface.OnDismissListener {
    ShopSheetDismissListener(ShopFragment fragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
