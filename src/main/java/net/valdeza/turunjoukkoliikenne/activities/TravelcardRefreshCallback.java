/*
 * Handles the result of adding a travel card started by TravelcardSaveClickListener. Success
 * closes the detail screen. Failure shows the invalid-card text and, when a response is present,
 * reports it through PurchaseHelper.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import app.model.Response;
import app.payment.license.ConsumerResultCallback;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class TravelcardRefreshCallback implements ConsumerResultCallback {

    final TravelcardSaveClickListener holder;

    @Override
    public void onResult(boolean success, Response response) {
        holder.activity.dismissProgress();
        if (success) {
            holder.activity.finish();
        } else {
            holder.activity.invalidText.setVisibility(View.VISIBLE);

            // With a null response, only the invalid-card text is shown and no error dialog
            // appears.
            if (response != null) {
                int errorType = response.getErrorType();
                // For error types 5, 30 and 8193, the invalid-card text is hidden again, leaving
                // only the error dialog.
                boolean hideInvalidAccountHint = errorType == 5 || errorType == 30 || errorType == 8193;
                if (hideInvalidAccountHint)
                    holder.activity.invalidText.setVisibility(View.GONE);

                PurchaseHelper.handleErrorSafely(holder.activity.getSupportFragmentManager(), holder.activity, response);
            }
        }
    }

    TravelcardRefreshCallback(TravelcardSaveClickListener savePartialImpl) {
        this.holder = savePartialImpl;
    }
}
