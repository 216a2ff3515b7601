/*
 * Hands every consumer reply to AppStartViewModel.handleLoginOutcome and always returns true; the
 * view model keeps one as its loginListener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class AppStartResultListener implements ConsumerResultHandler {

    public final AppStartViewModel viewModel;

    public AppStartResultListener(final AppStartViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final boolean handle(final Response t) {
        viewModel.handleLoginOutcome(t);
        return true;
    }
}
