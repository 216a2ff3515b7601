/*
 * Stateless result handler that reads each response's status code without using it and reports
 * every response as handled.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

/**
 * Accepts every response.
 */
public final class DismissingPredicate implements ConsumerResultHandler
{
    public static final DismissingPredicate INSTANCE = new DismissingPredicate();

    @Override
    public final boolean handle(Response response) {
        response.getStatusCode();
        return true;
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private DismissingPredicate() { }
}
