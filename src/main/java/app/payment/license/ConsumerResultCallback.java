/*
 * Reports whether adding a consumer succeeded, with the reject response if any.
 */
package app.payment.license;

import app.model.Response;

public interface ConsumerResultCallback {
    void onResult(boolean success, Response response);
}
