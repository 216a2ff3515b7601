/*
 * Runnable that ends CaptureActivity through finishWithSuccess when run, so the success finish can
 * be posted to a handler or the UI thread.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class CaptureStopTask implements Runnable {

    final CaptureActivity activity;

    CaptureStopTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CaptureActivity.finishWithSuccess(this.activity);
    }
}
