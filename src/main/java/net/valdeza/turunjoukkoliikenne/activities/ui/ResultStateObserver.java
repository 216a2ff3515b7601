/*
 * Maps a response status string to a state and acts on it. Accept and pending do nothing. Reject
 * and error both go to PurchaseHelper.handleErrorSafely, and error also marks the activity for a
 * pending refresh. Exceptions are logged, not rethrown.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.model.Response;
import app.error.ResponseParser;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class ResultStateObserver implements Observer {

    final MainActivity activity;

    ResultStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    public void onChanged(Object value) {
        Response response = (Response) value;

        try {
            // Stays -1 for any status outside the four known strings; for example, a status of
            // done keeps -1 and reaches the default log line.
            byte state = -1;
            String status = ((Response) response).getStatus();
            // A null status throws here; the exception is caught and logged below.
            switch (status) {
                case "accept":
                    state = 0;
                    break;
                case "reject":
                    state = 2;
                    break;
                case "pending":
                    state = 1;
                    break;
                case "error":
                    state = 3;
                    break;
            }

            FragmentManager fragmentManager;
            switch (state) {
                case 0:
                case 1:
                    break;
                case 2:
                    Log.e("MainActivity", "callback reject: " + ResponseParser.parse(response).getCode());
                    fragmentManager = this.activity.getSupportFragmentManager();
                    PurchaseHelper.handleErrorSafely(fragmentManager, this.activity, response);
                    return;
                case 3:
                    // Error type 5 only adds a log line; handling then goes on as for any error.
                    if (response.getErrorType() == 5) {
                        Log.e("MainActivity", "onComplete. Invalid login");
                    }

                    MainActivity activity = this.activity;
                    // Only the error path sets pendingRefresh; reject does not.
                    activity.pendingRefresh = true;
                    fragmentManager = activity.getSupportFragmentManager();
                    PurchaseHelper.handleErrorSafely(fragmentManager, this.activity, response);
                    return;
                default:
                    Log.e("MainActivity", "Error, in middle state.. ? ");
            }
        } catch (Exception e) {
            Log.e("MainActivity", "onChanged exception", e);
        }

    }
}
