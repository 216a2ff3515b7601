/*
 * Marker type for the cancel fragment's callback, cast by the click listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

public interface PaymentTimeoutCallback {
}
