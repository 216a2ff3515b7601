/*
 * Dismiss listener whose callback is empty, so closing a dialog through it does nothing more.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

class DismissListenerAdapter implements  DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    DismissListenerAdapter(WebShopFragment confirmDialog) {

    }
}
