package app.order;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.cache.SimpleHttpTask;
import app.model.Response;
import app.user.ConsumerResultHandler;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Queue to run multiple API requests one after another, using cached responses where available.
 * <p/>
 * Usage:
 * 1.Build request queue.
 * 2.Execute start().
 * 3.Queue automatically runs and dispatches requests until finished. If a request's filter does
 * not accept its response, the queue is halted and the listener notified.
 */
public class SerialQueue {

    private ArrayList queue = new ArrayList();

    /**
     * Index pointing to the next pending item in the queue.
     */
    private int index = 0;

    /**
     * If set, the filter only continues after responses with status code 1.
     */
    boolean strictMode = false;

    /**
     * Flag indicating if the queue has been started.
     */
    private boolean started = false;

    ConsumerResultHandler listener;

    public SerialQueue(ConsumerResultHandler listener, boolean strictMode) {
        this.listener = listener;
        this.strictMode = strictMode;
    }

    final synchronized Pair nextPending() {
        Pair pair = null;
        int count = queue.size();
        if (count > index) {
            pair = (Pair) queue.get(index);
            index += 1;
        }
        return pair;
    }

    final synchronized void dispatch(String key, Pair pair) {
        ApiRequest request = (ApiRequest) pair.first;
        ConsumerResultHandler handler = (ConsumerResultHandler) pair.second;

        Response cachedResponse = ResponseCache.getCachedFor(request);
        SimpleHttpTask task = null;

        if (cachedResponse == null) {
            JSONObject query = null;
            try {
                String queryStr = request.buildQuery();
                query = new JSONObject(queryStr);
            } catch (Exception e) {
                Log.e("ApiMsgQNoPipe", "Exception when building query", e);
                listener.handle(new Response(request.getCommandName(), 1, ""));
                return;
            }
            ResponseHandler responseHandler = new ResponseHandler(this, request, handler, key);
            task = new SimpleHttpTask(query, responseHandler);
        } else {
            // Valid cache response is found without requesting to server.
            cachedResponse.attachSession(request);
            cachedResponse.setStatus("accept");
            if (handler.handle(cachedResponse)) {
                Pair next = nextPending();
                if (next != null) {
                    dispatch(key, next);
                    return;
                }
            }
            listener.handle(cachedResponse);
        }
        if (task != null) {
            try {
                task.configure(ShopFacade.getInstance().getAppId(), 6000, false, key);
                Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
                task.executeOnExecutor(pool);
            } catch (Exception e) {
                Log.e("ApiMsgQNoPipe", "Exception when executing", e);
            }
        }
    }

    public void enqueueChecked(ApiRequest request) {
        synchronized (this) {
            synchronized (this) {
                NullableStrictFilter filter = new NullableStrictFilter(this);
                queue.add(Pair.create(request, filter));
            }
        }
    }

    /**
     * Executes the next pending request in the queue, along with subsequent requests. After a
     * HTTP request returns, the next request will be run.
     * Calls to start() have no effect if the queue has already been started.
     *
     * @param key Key passed to the request tasks
     */
    public synchronized void start(String key) {
        if (started) {
            return;
        }
        started = true;
        Pair pair = nextPending();
        if (pair != null) {
            dispatch(key, pair);
        }
    }
}
