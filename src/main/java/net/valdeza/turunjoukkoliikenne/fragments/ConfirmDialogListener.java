package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

import app.ShopFacade;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final WebShopFragment dialogOwner;

    ConfirmDialogListener(WebShopFragment dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    public void onClick(DialogInterface d, int button) {
        if (button == -1) {

            ShopFacade.getInstance().getSettings().updateConsumerState(new AppStartRedirect(this));
        }
    }
}
