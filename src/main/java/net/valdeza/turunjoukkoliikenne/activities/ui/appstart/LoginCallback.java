/*
 * Passes a server response on to the owning login fragment's onLoginResult, then always returns
 * false, whatever the result was.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class LoginCallback implements ConsumerResultHandler {

    public final LoginFragment fragment;

    public LoginCallback(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean handle(Response response) {
        fragment.onLoginResult(response);
        return false;
    }
}
