/*
 * Tracks page loading for its WebExternalPageFragment by writing the fragment's fields directly.
 * onPageStarted sets loadState to 2, shows progress and, while the fragment is resumed, schedules
 * a DelayedProgressCheck. onPageFinished and the error callbacks remove the pending runnable and
 * settle loadState on 3 (loaded) or -1 (failed, offline view shown). Every error variant is
 * funnelled into the four-argument onReceivedError. URL navigation is delegated to
 * shouldInterceptPermission, and both navigation hooks set redirectPending, which makes the next
 * page start or finish callback short-circuit.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ShopFacade;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.views.CustomWebView;
import net.payiq.otksamara.R;

public class PageWebViewClient extends WebViewClient {
    /**
     * The shared state: loadState, webView, offlinePending, currentUrl and the progress views all
     * live on this fragment and are read and written from every callback here.
     */
    final WebExternalPageFragment webFragment;

    /**
     * Recreated on every resumed page start. The error and finish paths remove timeoutRunnable
     * from it when both are set.
     */
    Handler handler = null;
    private Runnable timeoutRunnable = null;
    /**
     * Timing fields that are reset together at each resumed page start.
     */
    boolean timeoutFlag = false;
    int pollCount = 0;
    long startTime = 0L;

    /**
     * Set by shouldOverrideUrlLoading and cleared by the next onPageStarted or onPageFinished.
     * When onPageFinished sees it set, that call returns before any load state changes.
     */
    private boolean redirectPending = false;

    @Override
    public void onPageFinished(WebView view, String url) {
        webFragment.hideProgressView();
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // A blank page always counts as failed (-1), and the state logic below is skipped.
        if(url.equals("about:blank")){
            webFragment.loadState = -1;
            return;
        }
        if (redirectPending) {
            redirectPending = false;
            return;
        }

        // Only the first finished URL is kept; later pages don't overwrite currentUrl.
        if( webFragment.currentUrl == null) {
            webFragment.currentUrl = url;
        }

        // While the static loading flag is set, any finish is treated as a cancelled load and
        // shows the offline view.
        if( WebExternalPageFragment.sLoadingInProgress ) {
            Log.e("WebExternalPageFragment", "page load cancelled.");
            webFragment.loadState = -1;
            webFragment.showOfflineView(null);
        }
        else if (webFragment.webView != null && webFragment.loadState != 0 && webFragment.loadState != -1 && !webFragment.offlinePending)
        {
            webFragment.loadState = 3;
            WebExternalPageFragment.toggleOfflineView(webFragment);
        }
        else {
            webFragment.loadState = -1;
            Log.e("WebExternalPageFragment", "page load failed. the net missing...");
            webFragment.showOfflineView(null);
        }

        super.onPageFinished(view, url);

        // The cast sits outside the try, so any non-null callback must be a MapFragmentCallback.
        if (webFragment.callback != null) {
            MapFragmentCallback mapCallback = (MapFragmentCallback) webFragment.callback;
            if (webFragment.loadState == 3) {
                try {
                    // hide the page logo on digitransit maps
                    if (mapCallback.fragment.targetUrl.contains("digitransit")) {
                        // Adds a stylesheet rule that hides elements with class logo, applied only
                        // to successfully loaded pages whose URL contains the checked text.
                        mapCallback.fragment.callJavaScript("var styleEl = document.createElement('style'), styleSheet;\n            document.head.appendChild(styleEl);\n            styleSheet = styleEl.sheet;\n            styleSheet.insertRule('.logo { display:none; max-width:0px; max-height:0px; }', 0);");
                    }
                } catch (Exception e) {
                    Log.e("MapWebFragment", "Exception with javascript", e);
                }
            }
        }
        webFragment.loginMode = ShopFacade.getInstance().getConsumerId();
        webFragment.rootFrame.invalidate();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String tag = webFragment.fragmentTag;
        // A page that starts while the fragment is not resumed is stopped. It still goes to state
        // 2 with progress shown, but no delayed check is scheduled for it.
        if(!webFragment.resumed){
            view.stopLoading();
        }
        webFragment.showProgress();
        if (redirectPending) {
            redirectPending = false;
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
        webFragment.loadState = 2;
        super.onPageStarted(view, url, favicon);
        if(webFragment.resumed) {
            startTime = SystemClock.uptimeMillis();
            pollCount = 0;
            timeoutFlag = false;
            handler = new Handler(Looper.getMainLooper());
            timeoutRunnable = new DelayedProgressCheck(this);
            // The first progress check runs 10 ms after the page starts, on the main looper.
            handler.postDelayed(timeoutRunnable, 10);
        }
    }

    protected PageWebViewClient(WebExternalPageFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("WebExternalPageFragment", "onReceivedError " + webFragment.fragmentTag + " load failed. errorCode = " + errorCode + " description " + description);

        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        webFragment.hideProgressView();

        if(webFragment.loadEnabled && !failingUrl.equals(view.getUrl())) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        for (Integer err : (ArrayList<Integer>) webFragment.pendingJobs) {
            if (errorCode == err) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
        }
        Log.e("WebExternalPageFragment", "ERROR : "+errorCode+" "+description);
        // While the static loading flag is set, loadState is left as it is, but the offline view
        // is still shown below.
        if( !WebExternalPageFragment.sLoadingInProgress ) {
            if ( webFragment.loadState != 0 ) {
                webFragment.loadState = -1;
                Log.e("WebExternalPageFragment", "page load failed.");
            }
            else
                Log.e("WebExternalPageFragment", "page load failed. the net missing...");
        }
        // The offline text is the code and description joined, for example "404 Not Found" from
        // the HTTP path.
        webFragment.showOfflineView(errorCode+" "+description);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // With loadEnabled set, only errors for the page's own URL are forwarded, and never for
        // about:blank. Without it, every resource error is forwarded.
        if(webFragment.loadEnabled){
            String errorStr = error.getDescription().toString();
            int errorCode = error.getErrorCode();
            String url = " url is : " + request.getUrl() + " view url was : " + view.getUrl();
            if (request.getUrl().toString().equals(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());

            }
        }
        else
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The HTTP status code stands in as the error code and the reason phrase as the
        // description. The same URL filtering applies as for resource errors.
        if(webFragment.loadEnabled){
            String msg = "ERROR: in url " + request.getUrl();
            if (request.getUrl().toString().equals(view.getUrl())) {
                onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
            }
        }
        else
            onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Passes the primary SSL error code with an empty failing URL. With loadEnabled set, the
        // legacy handler therefore takes its early super-only path unless the view's URL is also
        // empty.
        onReceivedError(view, error.getPrimaryError(), "SSL ERROR","");
        handler.cancel();
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Whether the system killed the renderer or it crashed only changes the log. Both cases
        // rebuild the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
            Log.e("WebExternalPageFragment", "System killed the WebView rendering process to reclaim memory. Recreating...");
        }
        Log.e("WebExternalPageFragment", "The WebView rendering process crashed!");
        try {
            if (webFragment.webView != null) {
                // The view is looked up again by id, then the dead view is removed at its position
                // and destroyed. A new CustomWebView is inserted at the same child index with the
                // old layout params and configured by the fragment. Returning true tells WebView
                // that the app handled the lost renderer.
                webFragment.webView = webFragment.rootFrame.findViewById(R.id.webView);
                ViewGroup.LayoutParams params = webFragment.webView.getLayoutParams();
                int index = webFragment.rootFrame.indexOfChild(webFragment.webView);
                webFragment.rootFrame.removeView(webFragment.webView);
                webFragment.webView.destroy();
                webFragment.webView = null;
                webFragment.webView = new CustomWebView(webFragment.rootFrame.getContext());
                webFragment.rootFrame.addView(webFragment.webView, index);
                webFragment.webView.setLayoutParams(params);
                webFragment.configureWebView(webFragment.webView);
            }
        }
        catch (Exception ex) {
            Log.e("WebExternalPageFragment", "Exception in recreating webview", ex);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The flag is set before the redirect check, so server redirects also make the next start
        // or finish callback short-circuit.
        redirectPending = true;
        if (request.isRedirect()) {
            return false;
        }
        final String[] parts = url.split("/");
        return webFragment.shouldInterceptPermission(parts);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This older overload has no redirect information, so every navigation goes to the
        // fragment's interception check.
        final String[] parts = url.split("/");
        redirectPending = true;
        return webFragment.shouldInterceptPermission(parts);

    }
}
