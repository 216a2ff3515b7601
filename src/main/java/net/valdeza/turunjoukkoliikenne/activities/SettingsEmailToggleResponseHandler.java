/*
 * Handles the reply to a receipt-by-email toggle: it clears the pending flag and progress, then on
 * acceptance reloads consumer settings from the JSON and sets the switch to the stored receipt
 * choice, or shows the error otherwise.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONObject;

class SettingsEmailToggleResponseHandler implements ConsumerResultHandler {

    @Override
    public boolean handle(Response response) {
        activity.receiptUpdating = false;
        activity.dismissProgress();
        if (response.isAccepted()) {
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(json);
            boolean sendReceiptToEmail = ShopFacade.getInstance().getSettings().isReceiptEnabled();
            // Detaching the listener before setChecked keeps this programmatic update from being
            // handled by receiptSwitchListener as a user toggle; it is restored right after.
            activity.receiptSwitch.setOnCheckedChangeListener(null);
            activity.receiptSwitch.setChecked(sendReceiptToEmail);
            activity.receiptSwitch.setOnCheckedChangeListener(activity.receiptSwitchListener);
        } else {
            PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response);
        }

        // Returns false on both paths.
        return false;
    }

    SettingsEmailToggleResponseHandler(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    final SettingsAddVirtuEmailActivity activity;
}
