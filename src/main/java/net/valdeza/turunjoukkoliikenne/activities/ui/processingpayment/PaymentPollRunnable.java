/*
 * Main-looper task that passes a prepared response straight into a new status callback with
 * canRetry false, as if a poll had returned it. startQuery posts it with its cancel message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import app.model.Response;
import app.user.ConsumerResultHandler;

class PaymentPollRunnable implements Runnable {
    final PaymentViewModel viewModel;
    final Response response;

    PaymentPollRunnable(PaymentViewModel paymentViewModel, Response response) {
        this.viewModel = paymentViewModel;
        this.response = response;
    }

    @Override
    public void run() {
            ConsumerResultHandler consumerResultHandler = PaymentViewModel.newPollCallback(viewModel, false);
            consumerResultHandler.handle(response);
    }


}
