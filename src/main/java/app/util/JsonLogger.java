package app.util;

import android.util.Log;

import app.callbacks.StringCallback;

/**
 * Receives the server reply to a sent batch of log lines.
 */
class JsonLogger implements StringCallback {
    final RemoteLogger logger;

    JsonLogger(RemoteLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onResponse(String response) {
        if (response == null) {
            Log.e("AppLogger", "sending log lines failed");
        }
    }
}
