/*
 * Handles the submitOrder reply. Status 1 goes on to pinning, and other statuses except 16 end the
 * flow. Status 16 stores the token and URL, enters state 4 and polls at once.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class PurchaseStatusCallback implements ConsumerResultHandler {
    final AddPaymentAccountHandler owner;

    PurchaseStatusCallback(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean handle(Response response) {
        int statusCode = response.getStatusCode();
        if (statusCode == 1) {
            AddPaymentAccountHandler.checkLicense(this.owner);
            return false;
        } else if (statusCode != 16) {
            this.owner.finishWithResult(response);
            return false;
        } else {
            // Payment needs an external step: remember the token and URL, then start polling
            this.owner.pendingToken = response.getId();
            this.owner.stateHolder.message = response.getUrl();
            this.owner.state = 4;
            this.owner.notifyState(4);
            AddPaymentAccountHandler.queryToken(this.owner, this.owner.pendingToken);
        }
        return true;
    }
}
