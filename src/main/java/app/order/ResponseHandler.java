/*
 * Handles the raw string from a SerialQueue HTTP task. It gets a Response for the request and
 * data, and updates server time from the JSON. It caches status-1 responses under the request's
 * command. Then it either dispatches the queue's next pending request or hands the response to the
 * queue's listener.
 */
package app.order;

import android.support.v4.media.session.u;
import android.util.Pair;

import app.cache.WebServiceCache;
import app.callbacks.StringCallback;
import app.model.Response;
import app.user.ConsumerResultHandler;
import app.util.ServerTime;

import common.DebugUtils;

import org.json.JSONObject;

class ResponseHandler implements StringCallback {

    final SerialQueue queue;
    final ApiRequest request;
    final ConsumerResultHandler handler;
    final String key;

    ResponseHandler(SerialQueue queue, ApiRequest request, ConsumerResultHandler handler, String key) {
        this.queue = queue;
        this.request = request;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void onResponse(String data) {
        Response utf8Response = null;
        try {
            String command = request.getCommand();
            utf8Response = u.r0(request, data);
            JSONObject json = new JSONObject(data);
            ServerTime.getInstance().updateFromJson(json);
            // Only successful responses are cached
            if (utf8Response.getStatusCode() == 1) {
                // The session is attached before storing, so the cached entry carries this
                // request.
                utf8Response.attachSession(request);
                WebServiceCache.getInstance().storeResponse(command, utf8Response);
            }
        } catch (Exception e) {
            // Exceptions are only logged. If one comes before the Response is assigned, the
            // handler gets null, which NullableStrictFilter accepts.
            DebugUtils.logError("buildResponse ", e, "ApiMsgQNoPipe");
        }
        if (handler.handle(utf8Response)) {
            Pair next = queue.nextPending();
            if (next != null) {
                queue.dispatch(key, next);
                return;
            }
        }
        // The listener gets the response when the handler refuses it or no pending request is
        // left.
        queue.listener.handle(utf8Response);
    }
}
