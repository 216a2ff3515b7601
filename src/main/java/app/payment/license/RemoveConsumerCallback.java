package app.payment.license;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import org.json.JSONObject;

class RemoveConsumerCallback implements ConsumerResultHandler {
    final ConsumerOperationCallback callback;

    RemoveConsumerCallback(ConsumerExternalIds consumerExternalIds, ConsumerOperationCallback operationCallback) {
        this.callback = operationCallback;
    }

    @Override
    public boolean onResponse(Response response) {
        if (response.getStatusCode() == 1) {
            this.callback.onResult(true, null);
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().updateFromJson(json);
        } else {
            this.callback.onResult(false, null);
        }
        return true;
    }
}
