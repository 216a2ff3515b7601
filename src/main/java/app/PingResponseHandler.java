package app;

import android.os.AsyncTask;

import java.util.List;

import app.callbacks.JobListener;
import app.model.Response;
import app.util.SimpleHttpClient;

/**
 * GET of the backend's ping address; reports success with onDone, failure with onItem.
 */
public class PingResponseHandler extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final JobListener listener;

    public PingResponseHandler(String url, JobListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        SimpleHttpClient client = new SimpleHttpClient(this::isCancelled);
        client.setBaseTimeout(5000);
        client.setMaxRetries(0);
        client.setShortTimeouts(true);
        List result = client.fetch(url);
        return result != null && !result.isEmpty() && "ok".equals(result.get(0));
    }

    @Override
    protected void onPostExecute(Boolean online) {
        if (listener == null) {
            return;
        }
        if (online) {
            listener.onDone();
        } else {
            listener.onItem(new Response("ping", 1, ""));
        }
    }
}
