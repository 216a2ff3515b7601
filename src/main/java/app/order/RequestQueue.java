package app.order;

import android.util.Pair;

import app.cache.HttpRequestTask;
import app.model.Response;
import app.user.ConsumerResultHandler;

import java.util.ArrayList;

/**
 * Queue to run multiple API requests one after another.
 * <p/>
 * Usage:
 * 1.Build request queue.
 * 2.Execute start().
 * 3.Queue automatically runs and dispatches requests until finished. If a request's callback does
 * not accept its response, the queue is halted and the listener notified.
 */
public class RequestQueue {

    private ArrayList queue = new ArrayList();

    /**
     * Index pointing to the next pending item in the queue.
     */
    private int index = 0;

    /**
     * If set, the default callback only continues after responses with status code 1.
     */
    boolean strictMode = false;

    /**
     * Flag indicating if the queue has been started.
     */
    private boolean started = false;

    ConsumerResultHandler listener;

    Response response = null;

    public RequestQueue(ConsumerResultHandler listener, boolean strictMode) {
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
        HttpRequestTask task = new HttpRequestTask(key, new QueueCallback(this, pair, key));
        task.execute((ApiRequest) pair.first);
    }

    /**
     * Add a request to the queue with the default callback.
     *
     * @param request Request to register
     */
    public synchronized void add(ApiRequest request) {
        add(request, null);
    }

    /**
     * Add a request to the queue with a specified callback.
     *
     * @param request  Request to register
     * @param callback Callback to run for this request
     */
    public synchronized void add(ApiRequest request, ConsumerResultHandler callback) {
        ConsumerResultHandler strictFilter = (callback != null) ? callback : new StrictFilter(this);
        queue.add(Pair.create(request, strictFilter));
    }

    /**
     * Add a request to the queue but at the next position to be executed.
     *
     * @param request  Request to register
     * @param callback Callback to run for this request
     */
    public synchronized void addFirst(ApiRequest request, ConsumerResultHandler callback) {
        queue.add(index, Pair.create(request, callback));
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

    public synchronized void setResponse(Response response) {
        this.response = response;
    }
}
