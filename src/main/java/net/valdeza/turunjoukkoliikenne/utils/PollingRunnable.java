/*
 * Polls every 200 ms on a Handler until ConnectionMonitor reports checked or about 5 s of polling
 * has passed. It then sends one online ping, whose results go to LogoRetryListener. stop removes
 * pending posts and releases the monitor.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.os.Handler;

import app.ShopFacade;
import app.cache.ConnectionMonitor;

public class PollingRunnable implements Runnable {
    private Handler handler = new Handler();
    private long startedAt = 0;
    BiometricResultListener listener;

    public void setListener(BiometricResultListener listener) {
        this.listener = listener;
    }

    public synchronized void start() { // Begin polling
        // The new Handler binds to the calling thread's Looper, so every later run happens on that
        // thread.
        handler = new Handler();
        startedAt = 0;
        handler.post(this);
    }

    public void stop() {
        if (handler != null) handler.removeCallbacks(this);
        ConnectionMonitor.getInstance().release();
    }

    @Override
    public synchronized void run() {
        int DELAY = 200;
        int RETRY_APPROX_5SEC = 5000;
        if (ConnectionMonitor.getInstance().isChecked() || startedAt >= RETRY_APPROX_5SEC) {
            ShopFacade.getInstance().pingOnline(new LogoRetryListener(this));
        } else {
            // startedAt adds up the time already waited, so after 25 reposts (25 × 200 = 5000) the
            // next run pings even if the connection check has not finished.
            startedAt += DELAY;
            handler.postDelayed(this, DELAY);
        }
    }
}
