/*
 * Runs after runWithAccount during finishWithResult and reports state -1 to the activity, whatever
 * the reply says.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class ErrorStatusCallback implements ConsumerResultHandler {
    final AddPaymentAccountHandler owner;

    ErrorStatusCallback(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean handle(Response response) {
        this.owner.notifyState(-1);
        return true;
    }
}
