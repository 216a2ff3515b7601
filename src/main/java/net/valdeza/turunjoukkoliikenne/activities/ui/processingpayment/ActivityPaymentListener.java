/*
 * Implements the payment timeout callback and keeps a reference to the processing activity. It
 * declares no methods of its own.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

class ActivityPaymentListener implements PaymentTimeoutCallback {
    final ProcessingPaymentActivity activity;

    ActivityPaymentListener(ProcessingPaymentActivity processingPaymentActivity) {
        activity = processingPaymentActivity;
    }



}
