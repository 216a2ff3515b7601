/*
 * Turns the ride search response into the wizard's next step. It collects pickup timestamps from
 * every product that has no availability reason. It then either passes them to the confirm page at
 * index 3 and shows that page, or shows an error on the date and time page at index 2. The
 * progress indicator is hidden on every path, and the handler returns false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.util.Log;

import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderConfirmFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderDateTimeFragment;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

class TravelOrderSearchCallback implements ConsumerResultHandler {
    final TravelOrderWizardActivity activity;

    TravelOrderSearchCallback(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(Response response) {
        // Cleared before any branch, so the flag is reset on every outcome.
        activity.queryStarted = false;
        ArrayList<String> pickupTimes = new ArrayList<>();
        if (response.getStatusCode() == 1) {
            JSONObject obj = response.getJson();
            // A status 1 response with null or empty JSON shows neither a page nor an error; only
            // the progress indicator is hidden.
            if (obj != null && obj.length() > 0) {
                try {
                    JSONArray products = obj.getJSONArray("product");
                    String error = "";
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        String reason = product.getString("available_times_reason");
                        // Only the first non-empty reason is kept as the error, and products that
                        // have a reason add no times.
                        if (reason.length() > 0 && error.length() == 0)
                            error = reason;
                        if (reason.length() == 0) {
                            JSONArray times = product.getJSONArray("available_times");
                            for (int j = 0; j < times.length(); j++) {
                                JSONObject time = times.getJSONObject(j);
                                String sTime = time.getString("timestamp");
                                pickupTimes.add(time.getString("timestamp"));
                            }
                        }
                    }
                    // Times win over reasons. With one product reasoned Closed and another
                    // offering two times, the confirm page gets both times. An empty product array
                    // also reaches the confirm page, with no times. The error shows only when a
                    // reason exists and no times were found.
                    if (error.length() == 0 || pickupTimes.size() > 0) {
                        ((TravelOrderConfirmFragment) activity.pages.get(3)).setPickupTimes(pickupTimes);
                        TravelOrderWizardActivity.showPage(activity, 3);
                    }
                    else {
                        ((TravelOrderDateTimeFragment) activity.pages.get(2)).showError(error);
                    }
                } catch (Exception ex) {
                    ((TravelOrderDateTimeFragment) activity.pages.get(2)).showError(activity.getString(R.string.no_ride_found));
                    // Reached on a missing key, a wrong JSON type or an unexpected page class. The
                    // generic no-ride message has already been shown, and the exception message is
                    // logged.
                    Log.e("TravelOrderWizardAct", ex.getMessage());
                }
            }
        } else {
            String error = activity.getString(R.string.no_ride_found);
            // Only status 0 may replace the generic message with the server's parsed message, and
            // only when that message is non-empty.
            if (response.getStatusCode() == 0) {
                //may have more specific error message
                String message = ResponseParser.parse(response).getMessage();
                if (message != null && message.length() > 0)
                    error = message;
            }
            ((TravelOrderDateTimeFragment) activity.pages.get(2)).showError(error);
        }
        TravelOrderWizardActivity.hideProgress(activity);
        return false;
    }
}
