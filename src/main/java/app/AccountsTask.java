package app;

import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

/**
 * Lost password: asks the server, through the lost password shop, to send the consumer new credentials.
 */
class AccountsTask implements LoginCallback {
    final ShopFacade facade;
    final JobFilter callback;
    final String consumerId;

    AccountsTask(ShopFacade facade, JobFilter callback, String consumerId) {
        this.facade = facade;
        this.callback = callback;
        this.consumerId = consumerId;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            if (callback != null) callback.reject(response);
            return;
        }
        HttpRequestTask task = new HttpRequestTask(facade.getShopId(), callback);
        ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), "force_skip_cache", null);
        request.setStatus("lostpassword");
        request.putParam("login_identity", consumerId);
        request.setShopId(facade.getMerchantId());
        request.setShopPassword(facade.getMerchantKey());
        task.execute(request);
    }
}
