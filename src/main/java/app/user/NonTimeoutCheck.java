/*
 * Passes every response except one with status code 64, which returns false.
 */
package app.user;

import app.model.Response;

class NonTimeoutCheck implements ConsumerResultHandler {
    @Override
    public boolean handle(Response response) {
        return response.getStatusCode() != 64;
    }

    NonTimeoutCheck(UserManager session) {
    }
}
