/*
 * Read-only view of a payment account session, plus the two actions a caller may trigger on it.
 */
package app.payment.license;

import app.model.Attachment;
import app.model.Response;

public interface AccountState {
    Attachment getAccount();

    Response getResult();

    String getMessage();

    int getState();

    void requestLicense();

    void cancelRetry();
}
