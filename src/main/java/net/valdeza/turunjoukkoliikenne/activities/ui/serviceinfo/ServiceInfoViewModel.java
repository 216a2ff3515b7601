/*
 * Holds service alerts both in memory and in the cache file alerts.json, and exposes LiveData for
 * the raw JSON text and a loading flag. refresh either republishes a recent cached copy or starts
 * a RequestTask handled by ServiceJsonCallback. Empty responses go through scheduleRetry,
 * AlertsRetryTask and AlertsLoadCallback, which read and write the package-private fields
 * directly. They check cleared before publishing anything.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ShopFacade;

import app.cache.WebServiceCache;

import app.util.ServerTime;

import java.io.File;

import net.valdeza.turunjoukkoliikenne.utils.RequestTask;

import org.json.JSONObject;

public class ServiceInfoViewModel extends ViewModel {

    private MutableLiveData infoData;
    JSONObject alertsJson = null;
    private MutableLiveData loadingState = null;
    boolean cleared = false;
    /**
     * Counts attempts since the last good download: AlertsRetryTask increments it, the callbacks
     * reset it to 0, and scheduleRetry stops once it reaches 5.
     */
    int retryCount = 0;

    /**
     * Returns null instead of throwing for empty or unparsable text, so callers only need a null
     * check.
     */
    static JSONObject parseJson(ServiceInfoViewModel viewModel, String jsonData){
        if (jsonData.isEmpty()) return null;
        try {
            return new JSONObject(jsonData);
        } catch (Exception e) {
            android.util.Log.e("ServiceInfoViewModel", "Couldn't parse data as JSON");
            return null;
        }
    }

    /**
     * Stores the JSON text under the cache file's name, the same alerts.json that loadAlerts and
     * SubjectSearchAdapter read back.
     */
    static void saveAlerts(ServiceInfoViewModel viewModel, JSONObject alerts) {
        WebServiceCache alertsCache = WebServiceCache.getInstance();
        File alertsFile = WebServiceCache.getInstance().getCacheFile("alerts.json");
        alertsFile.getAbsolutePath();
        alertsCache.putObject(alertsFile.getName(), alerts.toString());
    }

    // retries the download after ten seconds, at most five times
    static void scheduleRetry(ServiceInfoViewModel viewModel) {
        // Posting on the main looper lets AlertsRetryTask call setValue on the LiveData. After
        // five failed retries retryCount is 5, and no further retry is posted.
        if ((!viewModel.cleared) && (viewModel.retryCount < 5)) {
            Runnable retryTask = new AlertsRetryTask(viewModel);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(retryTask, 10000);
        }
    }

    private JSONObject loadAlerts() {
        return WebServiceCache.getInstance().readJsonObject(WebServiceCache.getInstance().getCacheFile("alerts.json"));
    }

    public ServiceInfoViewModel() {
        super();
        JSONObject alertsData = loadAlerts();
        if (alertsJson == null) {
            alertsJson = alertsData;
        }
    }



    public MutableLiveData getInfoData() {
        if (this.infoData == null) {
            this.infoData = new  MutableLiveData();
        }
        return this.infoData;
    }

    public JSONObject getAlertsJson() {
        if (alertsJson == null) {
            alertsJson = loadAlerts();
        }
        return alertsJson;
    }

    /**
     * While a load is running no new request starts, but the current text is set again so that
     * observers are notified once more.
     */
    public synchronized void refresh(boolean force) {
        if (cleared) return;

        Boolean isLoading = (Boolean) getLoadingState().getValue();
        if (isLoading != null && isLoading.booleanValue() == true) {
            String jsonText = (String) getInfoData().getValue();
            getInfoData().setValue(jsonText);
            return;
        }

        getLoadingState().setValue(true);
        JSONObject existingAlerts = loadAlerts();
        String timeStamp = existingAlerts.optString("TIMESTAMP");
        long time = ServerTime.getInstance().parseTime(timeStamp);
        long now = ServerTime.getInstance().now();
        // Example: a TIMESTAMP two minutes old gives distance 120000 ms. A normal refresh reuses
        // the cache because that is under 300000, while a forced refresh downloads because it is
        // not under 20000.
        long distance = now - time;
        // cached alerts are reused while they are recent enough
        if (force == true) {
            if (Math.abs(distance) < 20000) {
                this.alertsJson = existingAlerts;
                String jsonText = existingAlerts.toString();
                getInfoData().setValue(jsonText);
                getLoadingState().setValue(false);
                return;
            }
        } else if (Math.abs(distance) < 300000) {
            this.alertsJson = existingAlerts;
            String jsonText = existingAlerts.toString();
            getInfoData().setValue(jsonText);
            getLoadingState().setValue(false);
            return;
        }

        // The loading flag stays true until ServiceJsonCallback clears it.
        RequestTask loadTask = new RequestTask(ShopFacade.getInstance().getShopCountry(), new ServiceJsonCallback(this));
        loadTask.setDebug(false);
        loadTask.execute(new String[0]);
    }


    public MutableLiveData getLoadingState() {
        if (loadingState == null) {
            loadingState = new MutableLiveData();
            loadingState.setValue(Boolean.FALSE);
        }
        return loadingState;
    }

    @Override
    protected void onCleared() {
        cleared = true;
        super.onCleared();
    }
}
