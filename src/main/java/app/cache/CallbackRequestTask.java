/*
 * Fetches one URL on a background thread and reports the outcome as a Response to a
 * ConsumerResultHandler. doInBackground starts from an "error" response and changes it to "accept"
 * only when the fetch yields an "ok" entry with non-empty data and the last HTTP code is 200. A
 * thrown exception, or a missing payload with a recorded client exception, cancels the task, so
 * onCancelled hands the handler a fresh error response instead.
 */
package app.cache;

import android.os.AsyncTask;

import app.model.Response;
import app.user.ConsumerResultHandler;
import app.util.SimpleHttpClient;

import java.util.List;

public class CallbackRequestTask extends AsyncTask {
	/**
	 * The client receives RequestCancelCheck, which reports this task's cancelled flag to it.
	 */
	private SimpleHttpClient client = new SimpleHttpClient(new RequestCancelCheck(this));
	private final String url;
	private final ConsumerResultHandler listener;
	private int status = 0;

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params1 = (String[]) params;

		client.setBaseTimeout(70000);
		
		Response r = new Response();
		r.setStatus("error");
		r.setResult("");

		try {

			// The client returns a list whose first entry is a status word; the payload is read
			// from the second entry only when that word is "ok".
			List list = client.fetch(this.url);
			String data = null;
			if (list.get(0).equals("ok")) {
				data = (String) list.get(1);
			}
			
			if (data != null && data.length() > 0) {
				if (client.getLastResponseCode() == 200) {
					r.setStatus("accept");
					r.setResult(data);
					return r;
				}
			} else if (client.getLastException() != null) {
				// in case we have an exception, we are offline
				status = 1;
				r.setInternalErrorCode(1);
				cancel(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			cancel(false);
			status = 1;
		}
			
		// Every path that reaches here leaves status at 1, so a returned non-accepted response
		// carries internal error code 1.
		if (status == 0) {
			status = 1;
		}

		r.setInternalErrorCode(status);
	
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		Response r = (Response) result;
		listener.handle(r);
	}

	public CallbackRequestTask(String url, ConsumerResultHandler handler) {
		this.url = url;
		this.listener = handler;
	}

	@Override
	protected void onCancelled() {
		Response r = new Response();
		r.setStatus("error");
		r.setDescription("");
		r.setResult("");
		
		listener.handle(r);
	}

}
