/*
 * Answers the verification code request sent by submitVerificationCode by passing the response to
 * the view model's handleSubmitResult, which sets status 5, -2 or -1; it then returns true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class VerificationCodeResultHandler implements ConsumerResultHandler {
    public final PhoneActivationViewModel viewModel;

    public VerificationCodeResultHandler(PhoneActivationViewModel phoneActivationViewModel) {
        this.viewModel = phoneActivationViewModel;
    }

    @Override // app.user.ConsumerResultHandler
    public final boolean handle(Response response) {
        this.viewModel.handleSubmitResult(response);
        return true;
    }
}
