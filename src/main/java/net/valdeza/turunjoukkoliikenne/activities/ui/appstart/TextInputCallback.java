package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.utils.ValidationCallback;

/**
 * Puts the received code into the code input and fetches the shop info for it.
 *
 * @see ActivationCodeFragment
 */
class TextInputCallback implements ValidationCallback {
    final ActivationCodeFragment owner;

    @Override
    public void onFailure(String text) {}

    @Override
    public void onCancel() {}

    @Override
    public void onSuccess(String text) {
        if (owner.codeInput != null)
            owner.codeInput.setText(text);

        /* Fetch the shop info for the code */
        if (owner.viewModel != null)
        {
            ViewModelCallbackTrue callback = new ViewModelCallbackTrue(owner.viewModel);
            ShopFacade.getInstance().fetchShopInfo(callback, text);
        }
    }

    TextInputCallback(ActivationCodeFragment owner) {
        super();
        this.owner = owner;
    }
}
