/*
 * Lets ViewModelProvider build a PaymentViewModel with the account, order and URL scheme its
 * constructor needs. That constructor takes arguments, so a no-argument factory could not create
 * it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider.Factory;

import app.model.ConsumerAccount;
import app.model.Product2;

public class PaymentViewModelFactory implements Factory {
    private final ConsumerAccount config;
    private final Product2 order;
    private final String urlScheme;
    public PaymentViewModelFactory(ConsumerAccount config, Product2 order, String urlScheme) {
        this.config = config;
        this.order = order;
        this.urlScheme = urlScheme;
    }
    @Override
    public ViewModel create(Class modelClass) {
        // True for PaymentViewModel or any supertype of it, such as ViewModel; any other class
        // throws.
        if (modelClass.isAssignableFrom(PaymentViewModel.class)) {
            return new PaymentViewModel(config, order, urlScheme);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
