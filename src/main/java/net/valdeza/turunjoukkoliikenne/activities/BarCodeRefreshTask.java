/*
 * Ticks once a second: each run updates the remaining-time display and posts the activity's
 * refreshTask again on its handler.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class BarCodeRefreshTask implements Runnable {
    final SimpleBarCodeActivity activity;

    public void run() {
        try {
            this.activity.updateRemainingTime();
        } finally {
            this.activity.handler.postDelayed(this.activity.refreshTask, 1000);
        }
    }

    BarCodeRefreshTask(SimpleBarCodeActivity simplebarcodeactivity) {
        this.activity = simplebarcodeactivity;
    }
}
