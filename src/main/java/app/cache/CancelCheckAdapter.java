package app.cache;

import app.callbacks.Condition;

/** A Condition that reports whether the given task was aborted. */
class CancelCheckAdapter implements Condition {
    final HttpRequestTask task;

    CancelCheckAdapter(HttpRequestTask task) {
        this.task = task;
    }

    @Override
    public boolean isEnabled() {
        return task.isAborted();
    }
}
