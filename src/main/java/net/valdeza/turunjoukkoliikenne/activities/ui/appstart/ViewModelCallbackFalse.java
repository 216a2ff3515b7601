/*
 * Result handler that hands every Response to the view model's SMS-verification handling and
 * always returns false to its caller.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.user.ConsumerResultHandler;
import app.model.Response;

public final class ViewModelCallbackFalse implements ConsumerResultHandler {
    public final AppStartViewModel viewModel;

    public ViewModelCallbackFalse(AppStartViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final boolean handle(Response response) {
        viewModel.handleSmsVerifyResponse(response);
        return false;
    }
}
