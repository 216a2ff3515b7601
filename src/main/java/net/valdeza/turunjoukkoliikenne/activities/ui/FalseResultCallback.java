/*
 * Response handler whose handle returns false for every response, the opposite of AcceptingFilter.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Response;
import app.user.ConsumerResultHandler;

class FalseResultCallback implements ConsumerResultHandler {
    FalseResultCallback(MainViewModel mainViewModel) {
    }

    @Override // app.user.ConsumerResultHandler
    public boolean handle(Response response) {
        return false;
    }
}
