/*
 * Result handler that passes every Response to the view model's event-response handling and always
 * returns true to its caller.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.user.ConsumerResultHandler;
import app.model.Response;

public final class ViewModelCallbackTrue implements ConsumerResultHandler {
    public final AppStartViewModel viewModel;

    public ViewModelCallbackTrue(AppStartViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final boolean handle(Response response) {
        viewModel.handleEventResponse(response);
        return true;
    }
}
