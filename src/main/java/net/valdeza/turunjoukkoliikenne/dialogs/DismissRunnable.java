/*
 * Runs the delayed dismissal on the UI thread; dismissAllowingStateLoss avoids the exception a
 * plain dismiss throws after the activity state is saved.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

class DismissRunnable implements Runnable {
    final DismissDelayThread timer;

    DismissRunnable(DismissDelayThread dismissDelayThread) {
        this.timer = dismissDelayThread;
    }
    public void run() {
        timer.fragment.dismissAllowingStateLoss();
    }
}
