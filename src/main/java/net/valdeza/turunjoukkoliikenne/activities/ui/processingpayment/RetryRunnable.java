/*
 * Delayed retry. It increments the view model's retry count, after first resetting it to 0 when
 * retries are disabled. It then fetches the payment status with a callback allowed to retry.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import app.ShopFacade;

class RetryRunnable implements Runnable {
    final PaymentViewModel viewModel;
    final String id;

    RetryRunnable(PaymentViewModel paymentViewModel, String id) {
        this.viewModel = paymentViewModel;
        this.id = id;
    }

    @Override
    public void run() {
            if (!viewModel.retryEnabled) viewModel.retryCount = 0;
            viewModel.retryCount++;
            ShopFacade.getInstance().fetchConsumerData(PaymentViewModel.newPollCallback(viewModel, true), id, null);
    }


}
