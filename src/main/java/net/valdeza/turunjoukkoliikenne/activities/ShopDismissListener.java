/*
 * Dismiss listener whose onDismiss does nothing; the shop detail activity passed in is not kept.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class ShopDismissListener implements DialogInterface.OnDismissListener {


    ShopDismissListener(ShopDetailActivity shopdetailactivity) {
        super();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
