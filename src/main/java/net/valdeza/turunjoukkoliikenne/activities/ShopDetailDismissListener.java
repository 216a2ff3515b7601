/*
 * Dialog dismiss listener built with a shop detail activity, which it does not store; onDismiss
 * takes no action.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

class ShopDetailDismissListener implements DialogInterface.OnDismissListener {


    ShopDetailDismissListener(ShopDetailActivity shopdetailactivity) {
        super();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
}
