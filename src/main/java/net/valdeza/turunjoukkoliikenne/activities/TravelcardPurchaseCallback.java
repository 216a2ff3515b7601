/*
 * Finishes a travel card use request: it dismisses progress, then shows the error when one came
 * back, or reloads the card list otherwise.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.payment.license.ConsumerResultCallback;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class TravelcardPurchaseCallback implements ConsumerResultCallback {
    @Override
    public void onResult(boolean success, Response error) {
        action.activity.dismissProgress();
        TravelcardListActivity activity = action.activity;
        //Error handling (only if error object is not null)
        if(error != null)
            PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), action.activity, error);
        else {
            //Reload the travel cards
            activity.loadTravelcards();
        }
    }

    final TravelcardUseClickListener action;

    TravelcardPurchaseCallback(TravelcardUseClickListener action) {
        this.action = action;
    }
}
