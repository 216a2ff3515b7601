/*
 * Marks the observer's activity as needing a refresh, then passes the current product response to
 * PurchaseHelper.handleErrorSafely.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class DelayedLoginRunnable implements Runnable {
    final DelayedRefreshObserver observer;

    DelayedLoginRunnable(DelayedRefreshObserver observer) {
        this.observer = observer;
    }

    public void run() {
        this.observer.activity.pendingRefresh = true;
        // Reads the latest posted value directly, without observing; it is null if nothing has
        // been set yet.
        Response response = (Response)this.observer.activity.viewModel.getProductLiveData().getValue();
        PurchaseHelper.handleErrorSafely(this.observer.activity.getSupportFragmentManager(), this.observer.activity, response);
    }
}
