/*
 * Reports whether a consumer list change succeeded, with an optional response.
 */
package app.payment.license;

import app.model.Response;

public interface ConsumerOperationCallback {
    void onResult(boolean success, Response response);
}
