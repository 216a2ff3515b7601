/*
 * Handles the server reply to a pickup time request for the order wizard. Status 1 with a
 * non-empty body has its product entries read for timestamps, and an empty reason leads to the
 * confirm fragment with those times. A non-empty reason is shown as an error on the date and time
 * screen instead. Any other status, or a body that cannot be read, shows the no_ride_found
 * message. In every case, fetchStarted is cleared first, the progress indicator is hidden last,
 * and false is returned.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.util.Log;

import java.util.ArrayList;

import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

class FolixOrderResponseHandler implements ConsumerResultHandler {
    final FolixOrderWizardActivity activity;

    FolixOrderResponseHandler(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(Response response) {
        // Cleared before anything else, so a new fetch can start however this reply ends.
        activity.fetchStarted = false;
        ArrayList<String> availableTimes = new ArrayList();
        if (response.getStatusCode() == 1) {
            String msg = "";
            JSONObject json = response.getJson();
            // Status 1 with a null or empty body shows nothing; only the progress indicator is
            // hidden.
            if (json != null && json.length() > 0) {
                try {
                    JSONArray orderEntry = json.getJSONArray("product");
                        for (int index = 0; index < orderEntry.length(); index++) {
                        JSONObject e = orderEntry.getJSONObject(index);
                        // A missing key makes getString throw, and the catch below then shows
                        // no_ride_found.
                        msg = e.getString("available_times_reason");
                        // Timestamps are collected only from entries with an empty reason. For two
                        // such entries with timestamps A, B and C, availableTimes becomes A, B, C.
                        if(msg.length() == 0) {
                            JSONArray times = e.getJSONArray("available_times");
                            for (int answerIndex = 0; answerIndex < times.length(); answerIndex++) {
                                JSONObject s = times.getJSONObject(answerIndex);
                                String date = s.getString("timestamp");
                                availableTimes.add(s.getString("timestamp"));
                            }
                        }
                    }
                    // msg holds the reason as left by the last product entry, so that entry
                    // decides between the confirm screen and the error.
                    if(msg.length() == 0) {
                        OrderConfirmFragment f = activity.createConfirmFragment();
                        f.updatePickupTimes(availableTimes);
                        activity.showFragment(f, "Confirm");
                    }
                    else {
                        activity.dateTimeFragment.showError(msg);
                    }
                } catch (Exception e) {
                    Log.e("FolixOrderWizardA", "Could not read order response", e);
                    activity.dateTimeFragment.showError(activity.getString(R.string.no_ride_found));
                }
            }
        } else {
            activity.dateTimeFragment.showError(activity.getString(R.string.no_ride_found));
            if (response.getStatusCode() == 0) {
                String errorCode = ResponseParser.parse(response).getInternalErrorCode();
                if (errorCode != null) {
                    errorCode.length();
                }
            }
        }

        // Runs on every path except an exception thrown outside the inner try, such as from
        // getStatusCode.
        FolixOrderWizardActivity.hideProgress(activity);
        return false;
    }
}
