/*
 * Completes removeConsumer: on status 1 it reports success and then applies the JSON returned by
 * the save, otherwise it reports failure. No response reaches the caller either way.
 */
package app.payment.license;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import org.json.JSONObject;

class RemoveConsumerCallback implements ConsumerResultHandler {
    final ConsumerOperationCallback callback;

    /**
     * The ConsumerExternalIds argument is not kept.
     */
    RemoveConsumerCallback(ConsumerExternalIds consumerExternalIds, ConsumerOperationCallback operationCallback) {
        this.callback = operationCallback;
    }

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            this.callback.onResult(true, null);
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(json);
        } else {
            this.callback.onResult(false, null);
        }
        return true;
    }
}
