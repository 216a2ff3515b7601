/*
 * Dismiss listener created for a ShopFragment; it stores nothing and runs nothing on dismissal.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class ShopPopupDismissListener implements DialogInterface.OnDismissListener {
    ShopPopupDismissListener(ShopFragment fragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
