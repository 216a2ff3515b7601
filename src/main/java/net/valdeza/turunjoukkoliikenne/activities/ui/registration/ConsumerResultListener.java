/*
 * Receives a consumer registration response and publishes it to the view model's validation state,
 * which the activity observes in order to react to the result.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class ConsumerResultListener implements ConsumerResultHandler {
    public final RegistrationViewModel viewModel;

    public ConsumerResultListener(RegistrationViewModel m){
        viewModel = m;
    }

    @Override
    public boolean handle(Response r) {
                this.viewModel.getValidationState().setValue(r);
                return true;
            }
}
