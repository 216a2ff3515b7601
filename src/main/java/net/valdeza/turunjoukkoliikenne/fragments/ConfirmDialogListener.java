package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

import app.ShopFacade;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final RedirectPromptFragment dialogOwner;

    ConfirmDialogListener(RedirectPromptFragment dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    public void onClick(DialogInterface d, int button) {
        if (button == -1) {

            ShopFacade.getInstance().getSettings().runWhenReady(new AppStartRedirect(this));
        }
    }
}
