/*
 * Polls a web view's load progress while the owning fragment's loadState is 2, and reposts itself
 * on the client's handler until progress reaches 100. The client's pollCount holds the last
 * progress seen, and startTime holds the uptime when progress last rose. If progress has not grown
 * for more than 80000 ms, the fragment is reset to state 0 and marked offlinePending, and loading
 * is stopped. The client's timeoutFlag is set while a check runs, so an overlapping run exits at
 * once.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import common.DebugUtils;


class DelayedProgressCheck implements Runnable {
    final PageWebViewClient client;

    @Override
    public void run() {
        int newProgress;
        // A run that finds the flag already set does nothing and posts no follow-up check.
        if (this.client.timeoutFlag) {
            return;
        }
        this.client.timeoutFlag = true;
        if (this.client.webFragment.loadState == 2) {
            WebView web = this.client.webFragment.webView;
            if (web != null) {
                newProgress = web.getProgress();
                WebExternalPageFragment.tagOf(this.client.webFragment);
                // No increase since the last poll. Example: with startTime 10000, an uptime of
                // 95000 is past 90000, so loading is abandoned.
                if (newProgress <= this.client.pollCount) {
                    long uptime = SystemClock.uptimeMillis();
                    if (uptime > this.client.startTime + 80000L) {
                        Log.e("WebExternalPageFragment", "followupPageLoadingProgress : no progress within one minute. Stop loading of page.");
                        this.client.webFragment.loadState = 0;
                        // Zeroing startTime and pollCount means the next load starts its stall
                        // timer fresh.
                        this.client.startTime = 0L;
                        this.client.pollCount = 0;
                        this.client.webFragment.offlinePending = true;
                        DebugUtils.log("Stop loading @ ", newProgress, "WebExternalPageFragment");
                        this.client.webFragment.webView.stopLoading();
                    } else {
                        this.client.pollCount = newProgress;
                        // Stalled but not yet timed out, so check again sooner, every 250 ms. Once
                        // pollCount reaches 100, no further check is posted.
                        if (this.client.handler != null && this.client.pollCount < 100) {
                            Handler handler = this.client.handler;
                            handler.postDelayed(this, 250L);
                        }
                        this.client.webFragment.offlinePending = false;
                    }
                } else {
                    // Progress rose, so the stall timer restarts from now and the next check comes
                    // after 500 ms.
                    this.client.startTime = SystemClock.uptimeMillis();
                    this.client.pollCount = newProgress;
                    if (this.client.handler != null && this.client.pollCount < 100) {
                        Handler handler = this.client.handler;
                        handler.postDelayed(this, 500L);
                    }
                    this.client.webFragment.offlinePending = false;
                }
            }
        }
        this.client.timeoutFlag = false;
    }

    DelayedProgressCheck(PageWebViewClient pageWebViewClient) {
        this.client = pageWebViewClient;
    }
}
