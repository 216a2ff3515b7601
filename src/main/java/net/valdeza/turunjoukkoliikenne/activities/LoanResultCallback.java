/*
 * Passes an accepted loan response to the activity's accept. A rejected response gets no handling
 * here, yet true is still returned as if it were handled.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.user.ConsumerResultHandler;

class LoanResultCallback implements ConsumerResultHandler {

    final LoanActivity activity;

    LoanResultCallback(LoanActivity loanactivity) {
        super();
        this.activity = loanactivity;
    }

    @Override
    public boolean handle(final Response response) {
        if(response.isAccepted()){
            this.activity.accept(response);
        }

        return true;
    }
}
