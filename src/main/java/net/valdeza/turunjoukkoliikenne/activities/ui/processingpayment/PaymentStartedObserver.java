/*
 * Shared observer that ProcessingPaymentActivity attaches to the view model's start data when it
 * begins a payment; the private constructor keeps this instance the only one.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import androidx.lifecycle.Observer;

public final class PaymentStartedObserver implements Observer<Boolean> {
    public static final PaymentStartedObserver instance = new PaymentStartedObserver();

    private PaymentStartedObserver() { /* Empty */ }

    @Override
    public final void onChanged(final Boolean started) {
        int resultMessage = ProcessingPaymentActivity.RESULT_MESSAGE;
        final String message = "payment started "+started;
    }
}
