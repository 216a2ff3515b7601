/*
 * Holder whose two final fields, set once in the constructor, carry an AddPaymentMethodActivity
 * together with the payment account handler that goes with it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

public final class AddPaymentRequest {
    public final AddPaymentMethodActivity activity;
    public final app.payment.license.AddPaymentAccountHandler account;

    public AddPaymentRequest(AddPaymentMethodActivity addPaymentMethodActivity, app.payment.license.AddPaymentAccountHandler addPaymentAccountHandler) {
        this.activity = addPaymentMethodActivity;
        this.account = addPaymentAccountHandler;
    }
}
