/*
 * Tracks WebView page loads for WebViewActivity: onPageStarted starts progress and sets
 * initialLoad, a main-page load error clears it, shows the web view and schedules reloadTask, and
 * onPageFinished stops progress and shows the error view only if initialLoad is still set.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewErrorClient extends WebViewClient {
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only errors for the page the view is showing count; failing subresources such as images
        // have other URLs and are ignored.
        if (failingUrl.equals(view.getUrl())) {
            activity.initialLoad = false;
            WebViewActivity.showWebView(activity);
            activity.url = failingUrl;
            // The retry is posted on activity.handler, so it runs 5000 ms later on that handler's
            // thread.
            activity.handler.postDelayed(activity.reloadTask, 5000L);
        }
    }

    @TargetApi(value=23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // On API 23 and later this overload receives the errors; it applies the same URL filter
        // and forwards to the older form.
        if (request.getUrl().toString().equals(view.getUrl())) onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onLoadFailed();

        activity.progressIndicator.stop();
        // showError runs when no matching onReceivedError call has cleared initialLoad since the
        // last onPageStarted.
        if(activity.initialLoad)
            WebViewActivity.showError(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressIndicator.start();
        activity.initialLoad = true;
    }

    WebViewErrorClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    final WebViewActivity activity;
}
