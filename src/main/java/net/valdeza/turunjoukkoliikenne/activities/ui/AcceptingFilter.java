/*
 * Response handler whose handle returns true for every response, whatever its status or content.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Response;
import app.user.ConsumerResultHandler;

class AcceptingFilter implements ConsumerResultHandler {
    AcceptingFilter(MainViewModel mainViewModel) {
    }

    @Override // app.user.ConsumerResultHandler
    public boolean handle(Response response) {
        return true;
    }
}
