/*
 * Job filter for a fast-login request. On either outcome it marks a login as pending and the
 * attempt as not made. On rejection it also publishes the response through the view model's
 * fast-login LiveData.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.callbacks.JobFilter;
import app.model.Response;

class PurchaseCallback implements JobFilter {
    final MainViewModel owner;

    PurchaseCallback(MainViewModel mainViewModel) {
        this.owner = mainViewModel;
    }

    @Override // app.callbacks.JobFilter
    public boolean accept(Response response) {
        this.owner.loginPending = true;
        this.owner.loginAttempted = false;
        // Returns false on both paths.
        return false;
    }

    @Override // app.callbacks.JobFilter
    public boolean reject(Response response) {
        this.owner.loginPending = true;
        this.owner.loginAttempted = false;
        // LiveData.setValue must run on the main thread, so the rejection callback is expected to
        // arrive there.
        this.owner.getFastLoginLiveData().setValue(response);
        return false;
    }
}
