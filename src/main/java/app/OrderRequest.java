package app;

import java.util.HashMap;
import java.util.List;

import app.api.parse.JsonRequestBuilder;
import app.api.parse.MobilePayUrlParser;
import app.cache.HttpRequestTask;
import app.model.ConsumerAccount;
import app.model.Response;
import app.order.ApiRequest;
import app.order.ProductItem;
import app.user.ConsumerResultHandler;

/**
 * Submits an order: the products with their counts are paid with the given account
 * (consumerpayment). A pending reply carries the payment id and the payment page url.
 */
class OrderRequest implements LoginCallback {
    final ShopFacade facade;
    final ConsumerResultHandler callback;
    final String cacheMode;
    final List products;
    final ConsumerAccount account;
    final HashMap fields;
    final HttpRequestTask task;

    OrderRequest(ShopFacade facade, ConsumerResultHandler callback, String cacheMode, List products, ConsumerAccount account, HashMap fields, HttpRequestTask task) {
        this.facade = facade;
        this.callback = callback;
        this.cacheMode = cacheMode;
        this.products = products;
        this.account = account;
        this.fields = fields;
        this.task = task;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            callback.handle(response);
            return;
        }
        ApiRequest request = new ApiRequest("consumerpayment", new JsonRequestBuilder(), new MobilePayUrlParser(), cacheMode, null);
        ProductItem.attachProducts(request, products);
        account.putAccountParams(request);
        request.putParam("login_identity", facade.getConsumerId());
        request.putAllParams(fields);
        task.execute(request);
    }
}
