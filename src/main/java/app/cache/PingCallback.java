/*
 * Maps a ping error of type 1 to code -1 (offline, 10-second retry), any other error to 0 (mode
 * unchanged), and completion to 1 (online).
 */
package app.cache;

import android.util.Log;

import app.callbacks.JobListener;
import app.model.Response;

class PingCallback implements JobListener {
    final ConnectionMonitor monitor;

    PingCallback(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onItem(Response r) {
        Log.e("Online", "Ping failed");

        ConnectionMonitor.onPingResult(monitor, r.getErrorType() == 1 ? -1 : 0);

        return true;
    }

    @Override
    public void onDone() {
        ConnectionMonitor.onPingResult(monitor, 1);
    }
}
