package app.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import app.ShopFacade;
import app.api.parse.JsonRequestBuilder;
import app.api.parse.PassthroughParser;
import app.cache.SimpleHttpTask;
import app.order.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RemoteLogger {
    private String serverUrl = "";
    private String authToken = "";

    private String loginIdentity = "";
    private long lastSendTime = 0;
    private ArrayList pendingLogs = new ArrayList();
    private Runnable flushTask = null;
    private Handler handler = new Handler();

    private boolean enabled = false;

    public RemoteLogger() {
    }

    private void sendLogs() {
        synchronized (this)
        {
            if (pendingLogs.size() == 0) return;
        }
        // convert all pending logs to json.
        ApiRequest request = new ApiRequest("logger", new JsonRequestBuilder(), new PassthroughParser(), "force_skip_cache", null);
        request.putParam("login_identity", loginIdentity);
        String json;
        // dump of the current state of the logs
        synchronized (this) {
            request.putParam("loglines", pendingLogs);
        }
        json = request.buildQuery();
        // clear all pending send logs. they are already in the json
        // and are lost if the send fails.
        synchronized (this) {
            pendingLogs.clear();
        }
        try {
            JSONObject responseJson = new JSONObject(json);
            SimpleHttpTask task = new SimpleHttpTask(responseJson, new JsonLogger(this));
            lastSendTime = ServerTime.getInstance().now();
            task.configure(serverUrl, 5000, true, authToken);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e) {
            Log.e("AppLogger", "Exception in sendLogs", e);
        }
    }

    public void addMessage(String tag, String message) {
        synchronized (this) {
            if (!enabled) return;
            // if there is no login identity, we can't/shouldn't send it up
            String login_id = ShopFacade.getInstance().getSettings().getLoginIdentity();
            if (login_id==null||login_id.isEmpty()) return;
            // add to the list of things to send.
            synchronized (this) {
                try {
                    String timestamp = ServerTime.getInstance().getNowString();
                    HashMap<String, String> pendingMsg = new HashMap<String, String>();
                    pendingMsg.put("tag", tag);
                    pendingMsg.put("text", message);
                    pendingMsg.put("timestamp", timestamp);
                    pendingLogs.add(pendingMsg);
                }
                catch (Exception e) {
                    Log.e("AppLogger", "Exception in addMessage", e);
                }
            }
            flushIfNeeded();
        }
    }

    public void setEnabled(boolean on) {
        enabled = on;
        // if we start, create a new timeout checker.
        // if we stop, remove all pending timer requests
        if (on) {
            flushTask = new SyncTask(this);
        }
        else if (flushTask!=null) {
            handler.removeCallbacks(flushTask);
        }
    }

    public synchronized void flushIfNeeded() {
        // if disabled, remove any pending timers
        if (!enabled) {
            if (flushTask!=null) {
                handler.removeCallbacks(flushTask);
            }
            return;
        }
        boolean flush = false;
        String login_id = ShopFacade.getInstance().getSettings().getLoginIdentity();
        // latch the last login identity if it changes; a change forces a send.
        if (!loginIdentity.equals(login_id)) {
            loginIdentity = login_id;
            flush = true;
        }
        // get the current time to compare with the last send.
        long now = ServerTime.getInstance().now();
        // note: every 10 mins = 600000.
        if ((lastSendTime+600000) < now) {
            // yes, it has been more than 10 mins, send!
            flush = true;
        }
        if (pendingLogs.size() > 100) {
            // yes, pending sends are getting huge, send!
            flush = true;
        }
        if (flush) {
            sendLogs();
        }
        else {
            // restart the delayed flush timer.
            if (flushTask!=null) {
                handler.removeCallbacks(flushTask);
                handler.postDelayed(flushTask, 600000);
            }
        }
    }

    public void setServer(String token, String location) {
        authToken = token;
        serverUrl = location;
        if (enabled) flushTask = new SyncTask(this);
    }

}
