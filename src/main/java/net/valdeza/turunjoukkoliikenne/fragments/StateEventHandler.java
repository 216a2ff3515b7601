/*
 * Result handler for FeedbackFragment. Status code 1 turns on auto sync through ShopFacade when
 * the fragment has an email validator.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

class StateEventHandler implements ConsumerResultHandler {
    final FeedbackFragment fragment;
    @Override
    public boolean handle(Response r) {
        if (r.getStatusCode() == 1) {
            if (fragment.emailValidator != null) {
                ShopFacade.getInstance().setAutoSync(true);
            }
        } else {
            synchronized (fragment) {
                r.getDescription();
            }
        }
        // The result is reported as handled whatever the status code.
        return true;
    }

    StateEventHandler(FeedbackFragment fragment) {
        this.fragment = fragment;
    }
}
