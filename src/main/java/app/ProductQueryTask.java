package app;

import java.util.HashMap;
import java.util.List;

import app.api.parse.JsonRequestBuilder;
import app.api.parse.ProductListParser;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

/**
 * Fetches the given products (consumershopproduct with their ids) once the shop is ready,
 * optionally with extra query fields such as the trip locations of an on-demand ride; the reply
 * is cached under the ids, apart from the shop's whole product list.
 */
class ProductQueryTask implements LoginCallback {
    final ShopFacade facade;
    final JobFilter callback;
    final List ids;
    final HashMap params;
    final String reference;
    final String cacheMode;
    HttpRequestTask task;

    ProductQueryTask(ShopFacade facade, JobFilter callback, List ids, HashMap params, String reference, String cacheMode, HttpRequestTask task) {
        this.facade = facade;
        this.callback = callback;
        this.ids = ids;
        this.params = params;
        this.reference = reference;
        this.cacheMode = cacheMode;
        this.task = task;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            if (callback != null) callback.reject(response);
            return;
        }
        if (task == null) {
            task = new HttpRequestTask(facade.getShopId(), callback);
        }
        ApiRequest request = new ApiRequest("consumershopproduct", new JsonRequestBuilder(), new ProductListParser(), cacheMode, null);
        request.putParam("login_identity", facade.getConsumerId());
        if (ids != null) {
            if (request.getCommand() != null) {
                request.setCommand("consumershopproduct_" + ids);
            }
            request.putParam("id", ids);
        }
        if (reference != null) {
            request.putParam("reference", reference);
        }
        request.putAllParams(params);
        task.execute(request);
    }
}
