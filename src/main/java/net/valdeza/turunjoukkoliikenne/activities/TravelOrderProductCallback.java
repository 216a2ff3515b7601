/*
 * Receives the product lookup for the travel order wizard. On status 1 with a non-empty list, the
 * first entry becomes the activity's product and applyOrderDetails runs. The progress indicator is
 * hidden on every path, and the handler always returns false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Product2;
import app.model.ProductList;
import app.model.Response;
import app.user.ConsumerResultHandler;

class TravelOrderProductCallback implements ConsumerResultHandler {
    final TravelOrderWizardActivity activity;

    TravelOrderProductCallback(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            ProductList products = (ProductList) response.getResult();
            if (products.size() > 0) {
                activity.product = (Product2) products.get(0);
                activity.applyOrderDetails();
            }
        }
        TravelOrderWizardActivity.hideProgress(activity);
        return false;
    }
}
