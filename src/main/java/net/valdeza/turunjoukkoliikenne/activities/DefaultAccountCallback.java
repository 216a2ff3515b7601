package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.user.ConsumerResultHandler;

/**
 * Result of making an invoice account the default before signing: an accepted or pending answer
 * goes on like a signing answer (pending opens the signing page), anything else is an error.
 */
class DefaultAccountCallback implements ConsumerResultHandler {
    final ConsumerAccountsCallback signCallback;

    DefaultAccountCallback(ConsumerAccountsActivity activity) {
        this.signCallback = new ConsumerAccountsCallback(activity);
    }

    @Override
    public boolean handle(Response response) {
        if (response.isAccepted() || response.isPending()) {
            return signCallback.accept(response);
        }
        return signCallback.reject(response);
    }
}
