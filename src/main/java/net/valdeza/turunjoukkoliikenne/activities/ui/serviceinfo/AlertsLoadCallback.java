/*
 * Handles the response of a retried alerts download. A non-empty body that parses as JSON becomes
 * the view model's current alerts, is stamped with the server time and is saved to the cache. A
 * null or empty body schedules another retry.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.util.Log;

import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.ResultListener;

import org.json.JSONObject;

class AlertsLoadCallback implements ResultListener {

    final AlertsRetryTask retryTask;

    AlertsLoadCallback(AlertsRetryTask alertsRetryTask) {
        this.retryTask = alertsRetryTask;
    }

    @Override
    public boolean onResult(String result) {
        retryTask.viewModel.getLoadingState().setValue(false);

        if (retryTask.viewModel.cleared == true) {
            return true;
        }

        if (result != null && result.length() > 0) {
            JSONObject json = ServiceInfoViewModel.parseJson(retryTask.viewModel, result);
            if (json != null) {
                retryTask.viewModel.getInfoData().setValue(result);
                retryTask.viewModel.alertsJson = json;
                String timeStamp = ServerTime.getInstance().getNowString();
                retryTask.viewModel.retryCount = 0;

                try {
                    // refresh later compares this TIMESTAMP with the server time to decide whether
                    // the cached copy is fresh. Observers of infoData still get the raw body
                    // without it.
                    json.put("TIMESTAMP", timeStamp);
                } catch (Exception e) {
                    Log.e("ServiceInfoViewModel", "exception putting timestamp into json", e);
                }
                ServiceInfoViewModel.saveAlerts(retryTask.viewModel, json);
            } else {
                Log.e("ServiceInfoViewModel", "parse json failed!");
            }
        } else {
            ServiceInfoViewModel.scheduleRetry(retryTask.viewModel);
        }
        return false;
    }
}
