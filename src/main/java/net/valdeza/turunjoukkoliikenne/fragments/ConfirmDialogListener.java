/*
 * Dialog click handler. Only the positive button acts: it asks the shop settings to update
 * consumer state with an AppStartRedirect bound to this listener's fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

import app.ShopFacade;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final WebShopFragment dialogOwner;

    ConfirmDialogListener(WebShopFragment dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    public void onClick(DialogInterface d, int button) {
        // Negative and neutral presses fall through and do nothing.
        if (button == DialogInterface.BUTTON_POSITIVE) {

            ShopFacade.getInstance().getSettings().updateConsumerState(new AppStartRedirect(this));
        }
    }
}
