/*
 * Polls a WebPageFragment's load progress while its loadState is 2, rescheduling itself on the
 * page's timeoutHandler. It stops the WebView once more than a minute has passed since
 * loadStartMillis. retryCount holds the last progress value seen, and retryPending keeps one run
 * from overlapping another.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.SystemClock;
import android.util.Log;

import common.DebugUtils;

class ProgressFollowupTask implements Runnable {

    final WebPageState page;

    ProgressFollowupTask(WebPageState webPage) {
        this.page = webPage;
    }

    @Override
    public void run() {
        // A run that finds retryPending set does nothing; the flag is cleared at the end of each
        // run.
        if(!page.retryPending) {
            page.retryPending = true;
            if (page.owner.loadState == 2 &&
                    page.owner.webView != null) {
                int curProgress = page.owner.webView.getProgress();
                WebPageFragment.tagOrEmpty(page.owner);
                // This branch covers progress that held steady or grew. Example: loadStartMillis
                // 10000, uptime 75000, retryCount 30, progress 40: 75000 > 70000, so loading
                // stops.
                if (page.retryCount <= curProgress) {
                    // Give up once a minute has passed since loadStartMillis.
                    if (SystemClock.uptimeMillis() > page.loadStartMillis + 60000L) {
                        Log.e("WebPageFragment", "followupPageLoadingProgress : no progress within one minute. Stop loading of page.");
                        // Resetting loadState to 0 ends polling, and clearing the timing fields
                        // lets the next load start fresh.
                        page.owner.loadState = 0;
                        page.loadStartMillis = 0;
                        page.retryCount = 0;
                        page.owner.errorShown = true;

                        DebugUtils.logValue("Stop loading @ ", curProgress, "WebPageFragment");
                        page.owner.webView.stopLoading();

                    } else {
                        page.retryCount = curProgress;
                        // Rechecks every 250 ms until progress reaches 100 or there is no handler.
                        if (page.timeoutHandler != null && page.retryCount < 100) {
                            page.timeoutHandler.postDelayed(this, 250);
                        }
                        page.owner.errorShown = false;
                    }
                } else {
                    // Progress fell below the last value seen, so the run records the new value
                    // and rechecks after 500 ms instead.
                    page.retryCount = curProgress;
                    if (page.timeoutHandler != null && page.retryCount < 100) {
                        page.timeoutHandler.postDelayed(this, 500);
                    }
                    page.owner.errorShown = false;
                }
            }
            page.retryPending = false;
        }
    }
}
