/*
 * A Condition that reports true once the wrapped RequestTask is cancelled, letting the HTTP client
 * observe cancellation.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import app.callbacks.Condition;

class TaskCancelChecker implements Condition {

    @Override
    public boolean isEnabled() {
      return task.isCancelled();
    }

    final RequestTask task;
    TaskCancelChecker(RequestTask requestTask) {
        task = requestTask;
       }
    }
