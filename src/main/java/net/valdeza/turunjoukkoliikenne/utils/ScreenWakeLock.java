/*
 * Keeps an attached activity's screen on for three minutes at a time. attach must come first;
 * without a window, both calls do nothing. keepScreenOnFor cancels any pending timer, sets the
 * keep-screen-on flag, and schedules WindowFlagRunnable to clear it after 180000 ms, so repeated
 * calls restart the countdown.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class ScreenWakeLock {
    private Window window;
    private Runnable clearRunnable = new WindowFlagRunnable(this);
    private Handler handler = new Handler();

    public void keepScreenOnFor()
    {
        if (window != null) {
            handler.removeCallbacksAndMessages(null);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.postDelayed(clearRunnable, 3 * 60 * 1000);
        }
    }

    public void releaseScreenOn() {
        if (window != null) {
            handler.removeCallbacksAndMessages(null);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void attach(Activity activity) {
        if (null != activity) {
            window = activity.getWindow();
        }
    }
}
