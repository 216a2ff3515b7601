/*
 * On every change, whatever value is posted, asks the activity to refresh its fragments with a
 * null first argument and its needsReload flag; any exception is logged, not rethrown.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;

import androidx.lifecycle.Observer;

import app.model.Response;

class LoginStateObserver implements Observer {

    final MainActivity activity;

    LoginStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    public void onChanged(Object value) {
        Response response = (Response) value;

        try {
            MainActivity activity = this.activity;
            activity.refreshFragments(null, activity.needsReload);
        } catch (Exception e) {
            Log.e("MainActivity", "onChanged exception", e);
        }

    }
}
