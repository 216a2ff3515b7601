/*
 * Applies the response's settings to the session, then passes the same response to the next
 * handler and returns that handler's result.
 */
package app.user;

import app.model.Response;

class GuardedStep implements ConsumerResultHandler {
    final UserManager session;
    final ConsumerResultHandler next;

    @Override
    public boolean handle(Response response) {
        UserManager.applyResponseSettings(this.session, response);
        return this.next.handle(response);
    }

    GuardedStep(UserManager session, ConsumerResultHandler next) {
        this.session = session;
        this.next = next;
    }
}
