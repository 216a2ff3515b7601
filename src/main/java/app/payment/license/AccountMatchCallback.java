/*
 * Handles the reply to adding a consumer account. Replies that arrive after the handler has left
 * state 2 are ignored and failures end the flow; otherwise the server's matching account is found
 * and the flow moves on to order submission or straight to pinning.
 */
package app.payment.license;

import app.model.Response;
import app.user.ConsumerResultHandler;

class AccountMatchCallback implements ConsumerResultHandler {
    final AddPaymentAccountHandler owner;

    AccountMatchCallback(AddPaymentAccountHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean handle(Response response) {
        // Returning true without acting drops late replies, for example one that arrives after
        // cancel() has set state 1.
        if (this.owner.state != 2) {
            return true;
        }
        if (response.getStatusCode() != 1) {
            this.owner.finishWithResult(response);
            return false;
        }
        this.owner.account = AddPaymentAccountHandler.findMatchingAccount(this.owner, response);
        if (this.owner.account != null) {
            if (this.owner.account.isUnfinished() || this.owner.accountId.equals("IQ_BILLING")) {
                this.owner.state = 3;
                this.owner.notifyState(3);
                AddPaymentAccountHandler.verifyConsumer(this.owner);
            } else {
                AddPaymentAccountHandler.checkLicense(this.owner);
            }
            return true;
        }
        response.setInternalErrorCode(24);
        this.owner.finishWithResult(response);
        return true;
    }
}
