/*
 * Delayed task posted by ScreenWakeLock that clears the keep-screen-on flag through
 * releaseScreenOn.
 */
package net.valdeza.turunjoukkoliikenne.utils;

class WindowFlagRunnable implements Runnable {
    final ScreenWakeLock owner;

    WindowFlagRunnable(ScreenWakeLock owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.releaseScreenOn();
    }
}
