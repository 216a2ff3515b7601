/*
 * Response handler for a product search that loads the first product found into the wizard
 * activity.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import app.model.Product2;
import app.model.ProductList;
import app.model.Response;
import app.user.ConsumerResultHandler;

class StopSearchCallback implements ConsumerResultHandler {
    final FolixOrderWizardActivity activity;

    StopSearchCallback(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(Response response) {
        // Only status code 1 with a non-empty list changes the selection; the first product
        // becomes mSelectedProduct before loadSelectedProduct runs.
        if(response.getStatusCode() == 1) {
            ProductList list = (ProductList)response.getResult();
            if(list.size()>0) {
                activity.mSelectedProduct = (Product2)list.get(0);
                activity.loadSelectedProduct();
            }
        }
        // The progress indicator is hidden whatever the status or list size, after any product
        // load, and the handler then returns false.
        FolixOrderWizardActivity.hideProgress(activity);
        return false;
    }
}
