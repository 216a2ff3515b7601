/*
 * Tracks the payment page load inside the fragment. A starting load shows the progress indicator
 * and sets pageLoaded. A finished or failed load hides the indicator and resets it, then shows
 * either the web view or the offline error. An error on the current URL clears pageLoaded, so a
 * later onPageFinished does not reveal the web view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProcessingWebViewClient extends WebViewClient {
    final WebPaymentFragment fragment;



    ProcessingWebViewClient(WebPaymentFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Filled to 100, then reset to 0, so the hidden indicator starts empty on the next load.
        fragment.progressIndicator.setProgress(100);
        fragment.progressIndicatorView.setVisibility(View.GONE);
        fragment.progressIndicator.setProgress(0);

        if (fragment.pageLoaded) {
            WebPaymentFragment.showWebView(fragment);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.progressIndicatorView.setVisibility(View.VISIBLE);
        fragment.pageLoaded = true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Newer overload: only errors on the URL the view is showing go to the older handler.
        // Failures of other resources are ignored.
        String url = request.getUrl().toString();
        String currentUrl = view.getUrl();
        if (url.equals(currentUrl)) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        String currentUrl = view.getUrl();
        // The same URL check applies when older platforms call this overload directly.
        if (failingUrl.equals(currentUrl)) {
            fragment.progressIndicator.setProgress(100);
            fragment.progressIndicatorView.setVisibility(View.GONE);
            fragment.progressIndicator.setProgress(0);
            fragment.pageLoaded = false;

            WebPaymentFragment.showOfflineError(fragment);
        }
    }
}
