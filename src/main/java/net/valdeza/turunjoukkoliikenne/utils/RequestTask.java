/*
 * Fetches one URL in the background through SimpleHttpClient and hands the body to a
 * ResultListener on the UI thread. The client gets a TaskCancelChecker so it can see when this
 * task is cancelled. A cancelled task reports an empty string through onCancelled instead of
 * onPostExecute.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.os.AsyncTask;

import app.util.SimpleHttpClient;

import java.util.List;

public class RequestTask extends AsyncTask<String, Integer, String> {
    private final String url;
    private final ResultListener callback;
    private int status =  RequestTask.STATUS_IDLE;
    public static final int STATUS_IDLE = 0;
    private SimpleHttpClient httpClient = new SimpleHttpClient(new TaskCancelChecker(RequestTask.this));

    /**
     * Sets the client's useCache field.
     */
    public void setDebug( boolean enableCache) {
        httpClient.useCache = enableCache;
    }

    @Override
    protected String doInBackground(String... strings) {
        List response = null;
        String resp = null;
        // A 70-second base timeout is set before each fetch.
        httpClient.setBaseTimeout(70000);//70 sec
        try {
            response = httpClient.fetch(url);
            // The first list element is a status string; the body is taken from the second element
            // only when the status is "ok".
            String status = (String)response.get(0);
            if (status.equals("ok"))
               resp = (String)response.get(1);

          if (resp != null && resp.length() > 0) {
              int httpCode = httpClient.getLastResponseCode();
              if (httpCode == 200)
                return resp;
          }
          else {
              Exception e = httpClient.getLastException();
              if (e != null) {
                  this.status = 1;
                  // cancel(false) makes AsyncTask call onCancelled rather than onPostExecute, so
                  // the listener gets "".
                  cancel(false);
              }
          }
        }catch (Exception e) {
            e.printStackTrace();
            cancel(false);
            this.status = 1;
        }
        if (this.status == 0)
            this.status = 1;

        return resp;
    }

    @Override
    protected void onPostExecute(String res) {
          callback.onResult(res);
    }

    public  RequestTask(String u, ResultListener c) {
        url = u;
        callback= c;
    }

    @Override
    protected void onCancelled()
    {
        callback.onResult("");
    }


}
