/*
 * Second step after VirtualConsumerResultListener registers terms acceptance: the reply itself is
 * ignored, and the loggedIn flag captured before that call decides between main state 16 and
 * ConsumerLoginFragment.fallbackToOffline.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class LoginResultListener implements ConsumerResultHandler {

    public final boolean loggedIn;

    public final VirtualConsumerResultListener host;

    public LoginResultListener(final VirtualConsumerResultListener host, final boolean loggedIn) {
        this.loggedIn = loggedIn;
        this.host = host;
    }

    @Override
    public final boolean handle(final Response t) {
        if (loggedIn) {
            host.fragment.viewModel.getMainState().setValue(16);
        } else {
            ConsumerLoginFragment.fallbackToOffline(host.fragment);
        }
        return true;
    }
}
