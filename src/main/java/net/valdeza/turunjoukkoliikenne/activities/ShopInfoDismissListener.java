/*
 * Dialog dismiss listener taking a shop detail activity it does not store; closing the dialog
 * triggers no action.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class ShopInfoDismissListener implements DialogInterface.OnDismissListener {



    ShopInfoDismissListener(ShopDetailActivity shopdetailactivity) {
        super();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
