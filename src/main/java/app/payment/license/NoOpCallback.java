/*
 * Ignores the reply to the runWithAccount call made by cancel, which resets the handler right
 * afterwards.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class NoOpCallback implements ConsumerResultHandler {
    NoOpCallback(AddPaymentAccountHandler handler) {
    }

    @Override
    public boolean handle(Response response) {
        return true;
    }
}
