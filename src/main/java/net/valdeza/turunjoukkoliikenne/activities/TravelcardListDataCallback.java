/*
 * Receives travel card ids. The list is shown, and any non-null response is reported as an error.
 * The array is then always put into the adapter and redrawn, so cards are displayed even alongside
 * an error.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.payment.license.ExternalIdsCallback;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONArray;

class TravelcardListDataCallback implements ExternalIdsCallback {
    final TravelcardListActivity activity;

    public void onExternalIds(JSONArray jsonarray, Response response) {
        TravelcardListActivity.showList(this.activity);
        if (response != null) {
            PurchaseHelper.handleErrorSafely(this.activity.getSupportFragmentManager(), this.activity, response);
        }
        this.activity.adapter.setCards(jsonarray);
        this.activity.adapter.notifyDataSetChanged();
    }

    TravelcardListDataCallback(TravelcardListActivity travelcardlistactivity) {
        this.activity = travelcardlistactivity;
    }
}
