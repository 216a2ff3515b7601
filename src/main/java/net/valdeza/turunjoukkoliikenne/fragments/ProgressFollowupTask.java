package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.SystemClock;
import android.util.Log;

import common.util.debug.helpers.DebugUtils;

class ProgressFollowupTask implements Runnable {

    final WebPageState page;

    ProgressFollowupTask(WebPageState webPage) {
        this.page = webPage;
    }

    @Override
    public void run() {
        if(!page.followupRunning) {
            page.followupRunning = true;
            if (page.fragment.loadState == 2 &&
                    page.fragment.webView != null) {
                int curProgress = page.fragment.webView.getProgress();
                WebPageFragment.tagOrEmpty(page.fragment);
                if (page.lastProgress <= curProgress) {
                    // Give up once a minute has passed since progressStartTime.
                    if (SystemClock.uptimeMillis() > page.progressStartTime + 60000L) {
                        Log.e("WebPageFragment", "followupPageLoadingProgress : no progress within one minute. Stop loading of page.");
                        page.fragment.loadState = 0;
                        page.progressStartTime = 0;
                        page.lastProgress = 0;
                        page.fragment.errorShown = true;

                        DebugUtils.logValue("Stop loading @ ", curProgress, "WebPageFragment");
                        page.fragment.webView.stopLoading();

                    } else {
                        page.lastProgress = curProgress;
                        if (page.handler != null && page.lastProgress < 100) {
                            page.handler.postDelayed(new ProgressFollowupTask(page), 250);
                        }
                        page.fragment.errorShown = false;
                    }
                } else {
                    page.lastProgress = curProgress;
                    if (page.handler != null && page.lastProgress < 100) {
                        page.handler.postDelayed(new ProgressFollowupTask(page), 500);
                    }
                    page.fragment.errorShown = false;
                }
            }
            page.followupRunning = false;
        }
    }
}
