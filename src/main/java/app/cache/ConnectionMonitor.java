/*
 * Checks reachability with repeated pings for as long as at least one caller holds the monitor.
 * retain counts holders and runs a ping at once for the first holder. PingStarter calls startPing,
 * and PingCallback reports back through onPingResult. That call sets the mode and schedules the
 * next ping on the main looper: 10 seconds after a network failure (code below 0), otherwise 60
 * seconds, but only while pendingCount is positive. release lowers the count and drops the queued
 * ping once it reaches zero.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;

import app.ShopFacade;

public // More for being a check mechanism for offline/online
// than real connection monitor
class ConnectionMonitor {
    private static ConnectionMonitor instance;
    
    // internal state
    private boolean checked = false;
    private boolean pinging = false;
    private int pendingCount = 0;

    /**
     * Holds "online_mode" or "offline_mode"; HttpRequestTask also sets it from the outcome of each
     * request.
     */
    private String mode = "online_mode";

    /**
     * Posting through a main-looper handler makes scheduled pings start on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pingRunnable = new PingStarter(this);

    static void startPing(ConnectionMonitor monitor) {
        monitor.pinging = true;
        ShopFacade.getInstance().pingOnline(new PingCallback(monitor));
    }

    static void onPingResult(ConnectionMonitor monitor, int code) {
        synchronized (monitor) {
            monitor.pinging = false;
            monitor.checked = true;

            long delay = 60 * 1000L;

            if (code == 1)
                monitor.setMode("online_mode");

            if (code < 0) {
                monitor.setMode("offline_mode");
                delay = 10L * 1000L;
            }

            // Removing before posting keeps at most one ping queued.
            monitor.handler.removeCallbacks(monitor.pingRunnable);

            if (monitor.pendingCount > 0)
                monitor.handler.postDelayed(monitor.pingRunnable, delay);
        }
    }

    private ConnectionMonitor() {
    }

    public static synchronized ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }

        return instance;
    }

    public synchronized void retain() {
        pendingCount++;

        // A ping in flight will schedule its successor from onPingResult, so no extra ping starts
        // here.
        if (pinging)
            return;

        // check connection (once)
        if (pendingCount == 1) {
            handler.removeCallbacks(pingRunnable);
            pingRunnable.run();
        }
    }

    public String getMode() {
        return mode == null ? "" : mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public synchronized void release() {
        // Surplus release calls clamp the count at zero, so a later retain is again treated as the
        // first holder.
        if (--pendingCount <= 0) {
            pendingCount = 0;
            handler.removeCallbacks(pingRunnable);
        }
    }

    public synchronized void setMode(String mode) {
        if (! this.mode.equals(mode))
            this.mode = mode;
    }
}
