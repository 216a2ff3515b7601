package app;

import app.model.Response;

/**
 * Continuation run once the shop is ready: accepted is false with the error response when it is not.
 */
public interface LoginCallback {
    void onResult(boolean accepted, Response response);
}
