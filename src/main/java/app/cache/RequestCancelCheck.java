/*
 * Condition given to a CallbackRequestTask's HTTP client; it is true once that task is cancelled.
 */
package app.cache;

import app.callbacks.Condition;

class RequestCancelCheck implements Condition {
    final CallbackRequestTask task;

    RequestCancelCheck(CallbackRequestTask task) {
        this.task = task;
    }

    @Override
    public boolean isEnabled() {
        return task.isCancelled();
    }
}
