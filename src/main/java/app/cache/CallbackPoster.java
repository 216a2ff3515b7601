/*
 * Runs the drainer's Condition callback on the posting thread and discards its boolean result.
 */
package app.cache;

class CallbackPoster implements Runnable {
    final AsyncTaskDrainer drainer;
    CallbackPoster(AsyncTaskDrainer drainer) {
        this.drainer = drainer;
    }
    @Override
    public void run() {
        drainer.callback.isEnabled();

    }
}
