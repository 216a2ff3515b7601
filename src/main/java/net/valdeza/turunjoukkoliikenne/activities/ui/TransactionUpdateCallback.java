/*
 * Result handler for ForceSkipCacheTask that schedules the next shop-info refresh on the task's
 * view model, whatever the response.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.model.Response;
import app.user.ConsumerResultHandler;

class TransactionUpdateCallback implements ConsumerResultHandler {
    final ForceSkipCacheTask task;

    TransactionUpdateCallback(ForceSkipCacheTask forceSkipCacheTask) {
        this.task = forceSkipCacheTask;
    }

    @Override // app.user.ConsumerResultHandler
    public boolean handle(Response response) {
        // Scheduling after each response lets the refresh repeat for as long as the requests keep
        // completing.
        this.task.fragment.scheduleShopInfoRefresh();
        return true;
    }
}
