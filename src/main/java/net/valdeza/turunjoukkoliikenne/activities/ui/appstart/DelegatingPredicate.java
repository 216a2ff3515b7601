package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.model.Response;
import app.user.ConsumerResultHandler;

/**
 * Passes the shop configuration response to the view model.
 *
 * @see AppStartViewModel
 * @see ActivationCodeFragment
 */
public final class DelegatingPredicate implements ConsumerResultHandler
{
    public final AppStartViewModel viewModel;

    public DelegatingPredicate(AppStartViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final boolean handle(Response response) {
        /* Call the handler */
        viewModel.handleWelcomeResponse(response);
        return false;
    }
}
