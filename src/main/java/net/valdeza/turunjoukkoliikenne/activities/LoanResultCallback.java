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
    public boolean onResponse(final Response response) {
        if(response.isAccepted()){
            this.activity.handleLoanResponse(response);
        }

        return true;
    }
}
