/*
 * Delayed poll posted by scheduleQuery. It fetches the payment status for the stored ID and hands
 * it to a new status callback, passing along whether errors may be retried.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import app.ShopFacade;

class ScheduledQueryRunnable implements Runnable {
    final PaymentViewModel viewModel;
    final boolean retry;
    final String id;

    ScheduledQueryRunnable(PaymentViewModel paymentViewModel, boolean retry, String id) {
        this.viewModel = paymentViewModel;
        this.retry = retry;
        this.id = id;

    }

    @Override
    public void run() {
            ShopFacade.getInstance().fetchConsumerData(PaymentViewModel.newPollCallback(viewModel, retry), id, null);
    }



}
