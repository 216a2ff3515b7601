/*
 * Handles the save of the license key made by requestLicense. Status 1 starts loading the account
 * and applies the returned JSON; other statuses end the flow through finishWithResult.
 */
package app.payment.license;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import org.json.JSONObject;

class SaveAccountJsonCallback implements ConsumerResultHandler {
    final AccountSessionState session;

    SaveAccountJsonCallback(AccountSessionState sessionState) {
        this.session = sessionState;
    }

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            // Loading starts before the settings are updated.
            AddPaymentAccountHandler.loadAccount(this.session.owner);
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(json);
        } else {
            this.session.owner.finishWithResult(response);
        }
        return true;
    }
}
