/*
 * Handles the pin-account reply. A failure ends the flow through finishWithResult. Success sets
 * and reports state 4369, after which cancel no longer calls runWithAccount.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class ConfirmStatusCallback implements ConsumerResultHandler {
    final AddPaymentAccountHandler owner;

    ConfirmStatusCallback(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() != 1) {
            this.owner.finishWithResult(response);
            return false;
        }
        this.owner.state = 4369;
        this.owner.notifyState(4369);
        return true;
    }
}
