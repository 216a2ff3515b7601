package app;

import app.api.parse.JsonRequestBuilder;
import app.api.parse.PassthroughParser;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;
import app.user.ConsumerResultHandler;

/**
 * Asks for the state of a payment or other pending operation by its id (query).
 */
class PaymentQueryTask implements LoginCallback {
    final ShopFacade facade;
    final ConsumerResultHandler callback;
    final String cacheMode;
    final String id;

    PaymentQueryTask(ShopFacade facade, ConsumerResultHandler callback, String cacheMode, String id) {
        this.facade = facade;
        this.callback = callback;
        this.cacheMode = cacheMode;
        this.id = id;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            callback.handle(response);
            return;
        }
        RequestQueue queue = new RequestQueue(callback, true);
        ApiRequest request = new ApiRequest("query", new JsonRequestBuilder(), new PassthroughParser(), cacheMode, null);
        request.putParam("id", id);
        request.putParam("login_identity", facade.getConsumerId());
        request.setShopId(facade.getMerchantName());
        request.setShopPassword(facade.getMerchantCode());
        queue.add(request);
        queue.start(facade.getShopId());
    }
}
