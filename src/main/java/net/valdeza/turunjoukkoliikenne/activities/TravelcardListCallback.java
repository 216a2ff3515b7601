/*
 * Handles the job that comes before loading travel cards. Accept shows the list, reports a status
 * 64 response as an error and then loads the cards. Reject reports the error and shows the list
 * without loading cards. Both methods return false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class TravelcardListCallback implements JobFilter {
    final TravelcardListActivity activity;

    public boolean accept(Response response) {
        TravelcardListActivity.showList(this.activity);
        // Status 64 shows the error but does not stop loadTravelcards from running afterwards.
        if (response.getStatusCode() == 64) {
            PurchaseHelper.handleErrorSafely(this.activity.getSupportFragmentManager(), this.activity, response);
        }
        this.activity.loadTravelcards();
        return false;
    }

    TravelcardListCallback(TravelcardListActivity travelcardlistactivity) {
        this.activity = travelcardlistactivity;
    }

    public boolean reject(Response response) {
        PurchaseHelper.handleErrorSafely(this.activity.getSupportFragmentManager(), this.activity, response);
        TravelcardListActivity.showList(this.activity);
        return false;
    }
}
