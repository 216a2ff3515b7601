package app;

import app.callbacks.JobFilter;
import app.model.Response;
import app.user.ConsumerResultHandler;

/**
 * Passes the result of a single request, accepted or not, to the caller's handler.
 */
class ResultForwarder implements JobFilter {
    final ShopFacade facade;
    final ConsumerResultHandler callback;

    ResultForwarder(ShopFacade facade, ConsumerResultHandler callback) {
        this.facade = facade;
        this.callback = callback;
    }

    @Override
    public boolean accept(Response response) {
        return callback == null || callback.handle(response);
    }

    @Override
    public boolean reject(Response response) {
        return callback == null || callback.handle(response);
    }
}
