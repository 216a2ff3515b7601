/*
 * Shuts down in-flight HTTP request tasks on a background runnable: while holding
 * HttpRequestTask.creationLock with the shutdown flag set, it cancels each task in runningTasks.
 * It then polls every two seconds until the list empties or the wait exceeds 20 seconds, clears
 * the list, resets the flag and releases the lock. In every case a CallbackPoster is posted to the
 * main looper so the Condition runs on the UI thread.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callbacks.Condition;
import app.util.ServerTime;

/**
 * Cancels all running request tasks, waits for the task list to empty and
 * then calls the callback on the main thread.
 */
class AsyncTaskDrainer implements Runnable {
    final Condition callback;

    AsyncTaskDrainer(Condition callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Records whether the lock is held, so the interrupt handler only resets the flag and
        // releases the lock when this run acquired it.
        boolean acquired = false;
        try {
            try {
                HttpRequestTask.creationLock.acquire();
                acquired = true;
                HttpRequestTask.shutdown = true;
                // cancel all running tasks
                for (int i = 0; i < HttpRequestTask.runningTasks.size(); i++) {
                    HttpRequestTask task = (HttpRequestTask) HttpRequestTask.runningTasks.get(i);
                    task.cancel(true);
                }
                long now = ServerTime.getInstance().now();
                long elapsed = 0;
                while (!HttpRequestTask.runningTasks.isEmpty()) {
                    // Logs only once more than a second of server time has passed since the
                    // reference point, then moves that point forward.
                    if (ServerTime.getInstance().now() > 1000 + now) {
                        Log.e("HttpApiAsync", "waiting for async task list (size "+ HttpRequestTask.runningTasks.size() + ") emptied by the OS...");
                        now = ServerTime.getInstance().now();
                    }
                    Thread.sleep(2000);
                    // Only sleep time is counted, so the check below breaks after the eleventh
                    // sleep, when elapsed reaches 22000.
                    elapsed = elapsed + 2000;
                    // give up waiting after 20 seconds
                    if (elapsed > 20000) {
                        break;
                    }
                }
                HttpRequestTask.runningTasks.clear();// FORCE IT
                HttpRequestTask.shutdown = false;
                HttpRequestTask.creationLock.release();
            } catch (InterruptedException e) {
                Log.e("HttpApiAsync","Exception interrupted", e);
                e.printStackTrace();
                if (acquired) {
                    HttpRequestTask.shutdown = false;
                    HttpRequestTask.creationLock.release();
                }
            }
        } finally {
                // Sits in finally so the callback is still posted after an interruption.
                new Handler(Looper.getMainLooper()).post(new CallbackPoster(this));
        }
    }
}
