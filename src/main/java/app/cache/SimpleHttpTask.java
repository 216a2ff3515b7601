/*
 * Posts one JSON body off the main thread and passes the response text, or null on any failure, to
 * a StringCallback. The constructor serialises the JSON. configure must run before execute to set
 * the user agent, base timeout and short-timeout flag on the client. The request goes to path,
 * while url is used only as the user agent. doInBackground keeps the reply in a field that
 * onPostExecute reads on the main thread.
 */
package app.cache;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import app.callbacks.StringCallback;
import app.exceptions.ApiException;
import app.util.SimpleHttpClient;

public class SimpleHttpTask extends AsyncTask<Void, Void, Void> {
	private String url = "";
	private String path = "";
	private int timeout = 5000;
	private boolean secure = false;
	private String requestBody;
	private StringCallback callback = null;
	/**
	 * The cancel check lets the client see this task's cancelled flag.
	 */
	private SimpleHttpClient client = new SimpleHttpClient(new SimpleCancelCheck(this));
	private String result = null;

	public SimpleHttpTask(JSONObject data, StringCallback call) {
		super();
		this.requestBody = data.toString();
		this.callback = call;
	}

	public void configure(String url, int timeout2, boolean secure2, String path) {
		this.url = url;
		this.timeout = timeout2;
		this.secure = secure2;
		this.path = path;
		
		client.setUserAgent(this.url);
		client.setBaseTimeout(this.timeout);
		client.setShortTimeouts(this.secure);
	}

	/**
	 * Cancellation, a non-"ok" status and thrown errors all yield null. A missing payload rethrows
	 * the client's last exception or builds an ApiException from the response code and message,
	 * which the catch below logs.
	 */
	private String sendRequest(String requestBody2) {
		String result2 = null;

		try {
			boolean isAborted = false;
			
			if (isCancelled()) {
				Log.e("SimpleHttpApi", "task cancelled.. exit.");
				isAborted = true;
			}

			if (! isAborted && (client == null || ! client.isAborted())) {
				List list = client.postJson(this.path, requestBody2);
				if (list.get(0).equals("ok")) {
					result2 = (String) list.get(1);
				}
				
				if (result2 == null) {
					if (client.getLastException() != null)
						throw client.getLastException();
					else
						throw new ApiException(Integer.toString(client.getLastResponseCode()) + " " + client.getErrorMessage());
				}
			} else {
				Log.e("SimpleHttpApi", " sendRequest cancelled " 
						+ isCancelled() + " isAborted : " 
						+ (client == null? false : client.isAborted()));
				result2 = null;
			}
			
		} catch (Exception ex) {
			result2 = null;
			Log.e("SimpleHttpApi", "sendRequest failed", ex);
		}

		return result2;
	}

	@Override
	protected Void doInBackground(Void... params1) {
		this.result = null;

		try {
			this.result = sendRequest(requestBody);
		} catch (Exception e) {
			Log.e("SimpleHttpApi", "Exception in doInBackground", e);
		}
	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// An empty reply is treated like a failure, so the callback receives null.
		if (this.result != null && ! this.result.isEmpty())
			callback.onResponse(this.result);
		else
			callback.onResponse(null);
	}
}
