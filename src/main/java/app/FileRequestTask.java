package app;

import app.api.parse.AttachmentListParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

/**
 * Loads a file of the consumer (receipt, licence text, ticket page) with consumergetfile;
 * each file is cached under its own name.
 */
class FileRequestTask implements LoginCallback {
    final ShopFacade facade;
    final JobFilter callback;
    final String cacheMode;
    final String fileId;

    FileRequestTask(ShopFacade facade, JobFilter callback, String cacheMode, String fileId) {
        this.facade = facade;
        this.callback = callback;
        this.cacheMode = cacheMode;
        this.fileId = fileId;
    }

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            if (callback != null) callback.reject(response);
            return;
        }
        HttpRequestTask task = new HttpRequestTask(facade.getShopId(), callback);
        ApiRequest request = new ApiRequest("consumergetfile", new JsonRequestBuilder(), new AttachmentListParser(), cacheMode, null);
        if (request.getCommand() != null) {
            request.setCommand("consumergetfile_" + fileId);
        }
        request.putParam("id", fileId);
        request.putParam("login_identity", facade.getConsumerId());
        task.execute(request);
    }
}
