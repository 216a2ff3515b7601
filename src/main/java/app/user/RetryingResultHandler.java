/*
 * Decorates a ConsumerResultHandler with one retry path: a failed result can restart registration
 * instead of reaching the delegate.
 */
package app.user;

import app.model.Response;

class RetryingResultHandler implements ConsumerResultHandler {
    final ConsumerResultHandler handler;
    final boolean retryOnError;
    final VirtualConsumerManager manager;
    final String tag;
    RetryingResultHandler(VirtualConsumerManager manager, ConsumerResultHandler delegate, boolean retryExpiredTokens, String customTag) {
        this.manager = manager;
        this.handler = delegate;
        this.retryOnError = retryExpiredTokens;
        this.tag = customTag;
    }



    @Override
    public boolean handle(Response result) {
        // Status 1 passes straight through. Otherwise, if the error type is not 1 and retrying is
        // enabled, the manager registers again with the same delegate and tag, and the delegate is
        // not called here.
        if (result.getStatusCode() == 1) {
            this.handler.handle(result);
        } else if (result.getErrorType() != 1 && this.retryOnError) {
            this.manager.register(this.handler, this.tag, (java.util.HashMap) null);
        } else {
            this.handler.handle(result);
        }

        return true;
    }
}
