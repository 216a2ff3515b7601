/*
 * Handles the response of the download that refresh starts. It clears the loading flag and stops
 * if the view model was cleared. A non-empty body resets retryCount, and if it parses it is
 * published, timestamped and cached. A null or empty body goes to scheduleRetry.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.util.Log;

import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.ResultListener;

import org.json.JSONObject;

 class ServiceJsonCallback implements ResultListener {
    final ServiceInfoViewModel viewModel;

    ServiceJsonCallback(ServiceInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onResult(String result) {
        viewModel.getLoadingState().setValue(Boolean.FALSE);

        if (viewModel.cleared == true) {
            return true;
        }

        if (result != null && result.length() > 0) {
            // retryCount is reset before parsing, so a body that fails to parse still ends the
            // retry cycle, with no new retry scheduled.
            viewModel.retryCount = 0;

            JSONObject json = ServiceInfoViewModel.parseJson(viewModel, result);

            if (json != null) {
                viewModel.getInfoData().setValue(result);

                viewModel.alertsJson = json;

                String timeStamp = ServerTime.getInstance().getNowString();
                try {
                    json.put("TIMESTAMP", timeStamp);
                } catch (Exception e) {
                    Log.e("ServiceInfoViewModel", "exception putting timestamp into json", e);
                }

                ServiceInfoViewModel.saveAlerts(viewModel, json);
            } else {
                Log.e("ServiceInfoViewModel", "parse json failed!");
            }
        } else {
            ServiceInfoViewModel.scheduleRetry(viewModel);
        }
        return false;
    }
}
