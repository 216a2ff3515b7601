/*
 * Mutable pair sent through the view model's result LiveData: whether the payment succeeded, and
 * the response it ended with.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import app.model.Response;

public class PaymentOutcome {
    boolean success;
    Response payment;
}
