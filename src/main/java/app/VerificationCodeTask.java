package app;

import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;
import app.user.ConsumerResultHandler;

/**
 * Sends the code the consumer received by SMS (consumerset verifyid).
 */
class VerificationCodeTask implements LoginCallback {
    final ShopFacade facade;
    final ConsumerResultHandler callback;
    final String code;

    VerificationCodeTask(ShopFacade facade, ConsumerResultHandler callback, String code) {
        this.facade = facade;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            callback.handle(response);
            return;
        }
        RequestQueue queue = new RequestQueue(callback, true);
        ApiRequest request = new ApiRequest("consumerset", new JsonRequestBuilder(), new ConsumerParser(), "force_skip_cache", null);
        request.putParam("login_identity", facade.getConsumerId());
        request.putParam("verifyid", code);
        request.setShopId(facade.getMerchantName());
        request.setShopPassword(facade.getMerchantCode());
        queue.add(request);
        queue.start(facade.getShopId());
    }
}
