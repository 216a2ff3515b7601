/*
 * Dismiss listener created for a WebShopFragment; it keeps no reference and runs nothing on
 * dismissal.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    LoadingDismissListener(WebShopFragment f) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
