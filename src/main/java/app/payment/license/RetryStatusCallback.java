/*
 * Handles each token poll. Status 1 goes on to pinning, status 16 schedules another poll 5000 ms
 * later, and any other status ends the flow.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class RetryStatusCallback implements ConsumerResultHandler {
    final AddPaymentAccountHandler owner;

    RetryStatusCallback(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean handle(Response response) {
        int statusCode = response.getStatusCode();
        if (statusCode == 1) {
            AddPaymentAccountHandler.checkLicense(this.owner);
        } else if (statusCode != 16) {
            this.owner.finishWithResult(response);
            return false;
        } else {
            // The loop ends only on another status, on cancel, or when state moves away from 4.
            AddPaymentAccountHandler.scheduleRetry(this.owner);
        }
        return true;
    }
}
