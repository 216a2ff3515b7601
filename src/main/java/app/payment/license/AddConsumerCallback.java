/*
 * Completes adding a consumer id: on status 1 it reports success and then applies the JSON
 * returned by the settings store, otherwise it reports failure with no response.
 */
package app.payment.license;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import org.json.JSONObject;

class AddConsumerCallback implements ConsumerResultHandler {
    final AddConsumerResponseListener owner;

    AddConsumerCallback(AddConsumerResponseListener listener) {
        this.owner = listener;
    }

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            // The caller is told before the returned data is applied.
            this.owner.callback.onResult(true, null);
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(json);
        } else {
            this.owner.callback.onResult(false, null);
        }
        return true;
    }
}
