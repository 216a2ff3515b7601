/*
 * Lets a SerialQueue move on after a null response, when the queue is not strict, or when the
 * status code is 1.
 */
package app.order;

import app.model.Response;
import app.user.ConsumerResultHandler;

class NullableStrictFilter implements ConsumerResultHandler {
    final SerialQueue queue;

    NullableStrictFilter(SerialQueue queue) {
        this.queue = queue;
    }

    @Override
    public boolean handle(Response response) {
        return response == null || !queue.strictMode || response.getStatusCode() == 1;
    }
}
