/*
 * Links a finished RequestQueue task back to its queue. The pair's handler decides whether the
 * next pending request is dispatched; otherwise the queue's listener gets the result.
 */
package app.order;

import android.util.Pair;

import app.callbacks.JobFilter;
import app.model.Response;
import app.user.ConsumerResultHandler;

class QueueCallback implements JobFilter {

    final RequestQueue queue;
    final Pair pair;
    final String key;

    QueueCallback(RequestQueue queue, Pair pair, String key) {
        this.queue = queue;
        this.pair = pair;
        this.key = key;
    }

    @Override
    public boolean accept(Response response) {
        // Both methods return true. If the handler accepts, the next pending pair runs. With none
        // left, a response stored through setResponse is reported instead of this one.
        if (((ConsumerResultHandler) pair.second).handle(response)) {
            Pair next = queue.nextPending();

            if (next != null) {
                queue.dispatch(key, next);
                return true;
            } else if (queue.response != null) {
                queue.listener.handle(queue.response);
                return true;
            }
        }
        // Reached when the handler refuses, or when nothing is pending and no response was stored.
        queue.listener.handle(response);
        return true;
    }

    @Override
    public boolean reject(Response response) {
        // A rejected response never advances the queue.
        queue.listener.handle(response);
        return true;
    }
}
