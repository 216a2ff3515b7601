/*
 * Watches a Boolean flag and, each time it becomes true, posts a DelayedLoginRunnable to the
 * activity's main looper, 500 ms later.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.os.Handler;

import androidx.lifecycle.Observer;

class DelayedRefreshObserver implements Observer {
    final MainActivity activity;

    public void onChanged(Object value) {
        Boolean refresh = (Boolean) value;
        // A null or false value schedules nothing.
        if (refresh != null && refresh) {
            Handler handler = new Handler(this.activity.getMainLooper());
            Runnable runnable = new DelayedLoginRunnable(this);
            handler.postDelayed(runnable, 500L);
        }

    }

    DelayedRefreshObserver(MainActivity activity) {
        this.activity = activity;
    }
}
