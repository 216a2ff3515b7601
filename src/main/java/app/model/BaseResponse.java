package app.model;

import app.order.ApiRequest;

/**
 * Keeps the request a response belongs to.
 */
public abstract class BaseResponse {
    private transient ApiRequest request;

    public void attachSession(ApiRequest request) {
        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }
}
