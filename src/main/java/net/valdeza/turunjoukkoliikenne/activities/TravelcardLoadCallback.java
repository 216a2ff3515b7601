/*
 * Receives the consumer's external ids for the travel card screen. A non-null response means an
 * error, which goes to PurchaseHelper. Otherwise ConsumerExternalIds picks the entry for the
 * activity's cardId from the array, and the form is filled from it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.payment.license.ConsumerExternalIds;
import app.payment.license.ExternalIdsCallback;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONArray;

class TravelcardLoadCallback implements ExternalIdsCallback {
    final TravelcardDetailActivity activity;

    TravelcardLoadCallback(TravelcardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExternalIds(JSONArray jSONArray, Response response) {
        // Progress is dismissed before either branch runs.
        this.activity.dismissProgress();
        if (response != null)
            PurchaseHelper.handleErrorSafely(this.activity.getSupportFragmentManager(),
                    this.activity,  response);
        else {
            this.activity.card = ConsumerExternalIds.findConsumerById(activity.cardId, jSONArray);
            this.activity.populateFields();
        }
    }
}
