/*
 * Default RequestQueue handler. It continues when the queue is not strict or the response status
 * code is 1.
 */
package app.order;

import app.model.Response;
import app.user.ConsumerResultHandler;

class StrictFilter implements ConsumerResultHandler {
    final RequestQueue queue;

    StrictFilter(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public boolean handle(Response response) {
        return !queue.strictMode || response.getStatusCode() == 1;
    }
}
