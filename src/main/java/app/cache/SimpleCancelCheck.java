/*
 * Condition given to a SimpleHttpTask's HTTP client; it is true once that task is cancelled.
 */
package app.cache;

import app.callbacks.Condition;

class SimpleCancelCheck implements Condition {
    final SimpleHttpTask task;

    SimpleCancelCheck(SimpleHttpTask task) {
        this.task = task;
    }

    @Override
    public boolean isEnabled() {
        return task.isCancelled();
    }
}
