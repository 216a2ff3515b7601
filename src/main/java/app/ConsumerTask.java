package app;

import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

/**
 * Reloads the consumer (data and accounts) with consumerget.
 */
class ConsumerTask implements LoginCallback {
    final ShopFacade facade;
    final JobFilter callback;
    final String cacheMode;
    final String consumerId;

    ConsumerTask(ShopFacade facade, JobFilter callback, String cacheMode, String consumerId) {
        this.facade = facade;
        this.callback = callback;
        this.cacheMode = cacheMode;
        this.consumerId = consumerId;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            if (callback != null) callback.reject(response);
            return;
        }
        HttpRequestTask task = new HttpRequestTask(facade.getShopId(), callback);
        ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), cacheMode, null);
        request.putParam("login_identity", consumerId != null ? consumerId : facade.getConsumerId());
        request.setShopId(facade.getMerchantName());
        request.setShopPassword(facade.getMerchantCode());
        task.execute(request);
    }
}
