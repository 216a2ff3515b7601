/*
 * Runnable that ends CaptureActivity through its finishWithCanceled helper, so the cancel can be
 * posted to a handler or the UI thread.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class CaptureStartTask implements Runnable {

    final CaptureActivity activity;

    CaptureStartTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CaptureActivity.finishWithCanceled(this.activity);
    }
}
