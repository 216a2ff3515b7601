/*
 * Stops only a response with status code 16 that lists "smsverify" as pending: its result is
 * replaced by the given consumer and false is returned. Every other response passes with true.
 */
package app.user;

import app.model.Consumer;
import app.model.Response;

class SmsVerifyHandler implements ConsumerResultHandler {
    final Consumer callback;

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() != 16 || !response.containsPending("smsverify")) {
            return true;
        }
        response.setResult(this.callback);
        return false;
    }

    SmsVerifyHandler(UserManager session, Consumer callback) {
        this.callback = callback;
    }
}
