/*
 * Always dismisses the progress indicator, and closes the detail screen only when the operation
 * succeeded. On failure the response is not used here.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import app.model.Response;
import app.payment.license.ConsumerOperationCallback;

class TravelcardDetailCallback implements ConsumerOperationCallback {
    final TravelcardDetailActivity activity;

    public void onResult(boolean success, Response response) {
        this.activity.dismissProgress();
        if (success) {
            this.activity.finish();
        }
    }

    TravelcardDetailCallback(TravelcardDetailActivity travelcarddetailactivity) {
        this.activity = travelcarddetailactivity;
    }
}
