package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import common.debug.log.util.DebugUtils;

import java.util.Objects;

class DelayedProgressCheck implements Runnable {
    final PageWebViewClient client;

    @Override
    public void run() {
        int newProgress;
        if (this.client.running) {
            return;
        }
        this.client.running = true;
        if (this.client.fragment.loadState == 2) {
            WebView web = this.client.fragment.webView;
            if (web != null) {
                newProgress = web.getProgress();
                WebExternalPageFragment.checkLoadingProgress(this.client.fragment);
                if (this.client.lastProgress <= newProgress) {
                    long uptime = SystemClock.uptimeMillis();
                    if (uptime > this.client.lastProgressTime + 80000L) {
                        Log.e("WebExternalPageFragment", "followupPageLoadingProgress : no progress within one minute. Stop loading of page.");
                        this.client.fragment.loadState = 0;
                        this.client.lastProgressTime = 0L;
                        this.client.lastProgress = 0;
                        this.client.fragment.offlinePending = true;
                        DebugUtils.log("Stop loading @ ", newProgress, "WebExternalPageFragment");
                        this.client.fragment.webView.stopLoading();
                    } else {
                        this.client.lastProgress = newProgress;
                        if (this.client.handler != null && this.client.lastProgress < 100) {
                            Handler handler = this.client.handler;
                            PageWebViewClient pageWebViewClient = this.client;
                            Objects.requireNonNull(pageWebViewClient);
                            DelayedProgressCheck checkLoading = new DelayedProgressCheck(pageWebViewClient);
                            handler.postDelayed(checkLoading, 250L);
                        }
                        this.client.fragment.offlinePending = false;
                    }
                } else {
                    this.client.lastProgress = newProgress;
                    if (this.client.handler != null && this.client.lastProgress < 100) {
                        Handler handler = this.client.handler;
                        PageWebViewClient pageWebViewClient = this.client;
                        Objects.requireNonNull(pageWebViewClient);
                        DelayedProgressCheck checkLoading = new DelayedProgressCheck(pageWebViewClient);
                        handler.postDelayed(checkLoading, 500L);
                    }
                    this.client.fragment.offlinePending = false;
                }
            }
        }
        this.client.running = false;
    }

    DelayedProgressCheck(PageWebViewClient pageWebViewClient) {
        this.client = pageWebViewClient;
    }
}
