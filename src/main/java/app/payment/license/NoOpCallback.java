package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class NoOpCallback implements ConsumerResultHandler {
    NoOpCallback(AddPaymentAccountHandler handler) {
    }

    @Override
    public boolean onResponse(Response response) {
        return true;
    }
}
