/*
 * Adapts a job's outcome to a ConsumerResultHandler: a success goes straight to the handler, and a
 * failure either reaches the handler or starts a fresh consumer fetch.
 */
package app.user;

import app.callbacks.JobFilter;
import app.model.Response;

class ConsumerCallbackAdapter implements JobFilter {
    final ConsumerResultHandler handler;
    final VirtualConsumerManager manager;
    final String tag;
    ConsumerCallbackAdapter(VirtualConsumerManager manager, ConsumerResultHandler handler, String tag) {
        this.manager = manager;
        this.handler = handler;
        this.tag = tag;
    }


    @Override
    public boolean accept(Response response) {
        this.handler.handle(response);
        return true;
    }

    @Override
    public boolean reject(Response response) {
        // Error type 1 goes to the handler unchanged. Any other error calls fetchConsumer again
        // with the same handler and tag, passing true.
        if (response.getErrorType() == 1) {
            this.handler.handle(response);
        } else {
            this.manager.fetchConsumer(this.handler, this.tag, true);
        }

        return true;
    }
}
