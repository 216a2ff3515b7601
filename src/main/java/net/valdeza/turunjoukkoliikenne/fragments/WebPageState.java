/*
 * Follows each WebView page load for WebPageFragment, keeping its loadState, wake lock, offline
 * view and reloadPending in step. An allowed page start sets loadState 2 and posts a
 * ProgressFollowupTask that a finish or error cancels. Resource, HTTP and SSL errors all go
 * through onReceivedError, which shows the offline view and loads blank HTML. For a 403 it instead
 * schedules one reload and a later reset of reloadPending. Loads of blankHtml pass through without
 * touching this state.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebResourceErrorCompat;

import app.ShopFacade;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.views.CustomWebView;
import net.payiq.otksamara.R;

public class WebPageState extends WebViewClientCompat {
    final WebPageFragment owner;
    /**
     * Created afresh on each allowed page start, so it is null until the first one; cancellation
     * checks for that.
     */
    Handler timeoutHandler = null;
    private Runnable timeoutRunnable = null;
    boolean retryPending = false;
    int retryCount = 0;
    long loadStartMillis = 0;
    /**
     * Set when a URL is intercepted; the next start cancels the pending task and the next finish
     * returns early, each clearing it.
     */
    private boolean urlOverridden = false;

    /**
     * When the fragment is initialized, only errors for the URL the view currently shows are
     * forwarded; before that any request's error is, and both also need u.a0 true for both
     * error-getter names.
     */
    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorCompat error) {
        owner.releaseWakeLock();
        if ((owner.initialized) ? (request.getUrl().toString().equals(view.getUrl()) && u.a0("WEB_RESOURCE_ERROR_GET_CODE") && u.a0("WEB_RESOURCE_ERROR_GET_DESCRIPTION")) : (u.a0("WEB_RESOURCE_ERROR_GET_CODE") && u.a0("WEB_RESOURCE_ERROR_GET_DESCRIPTION"))) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
        // Main-frame errors are forwarded under the same u.a0 checks whether or not the fragment
        // is initialized.
        else if (Build.VERSION.SDK_INT >= 21 && u.a0("WEB_RESOURCE_ERROR_GET_CODE") && u.a0("WEB_RESOURCE_ERROR_GET_DESCRIPTION") && request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String str = owner.fragmentTag;
        owner.acquireWakeLock();
        // Blank-page loads stop here, so they neither set loadState 2 nor show the progress view.
        if (url.contains(owner.blankHtml)) {
            super.onPageStarted(view, url, favicon);
            return;
        }
        WebPageFragment webPageFragment = owner;
        webPageFragment.loadState = 2;
        webPageFragment.showProgressView();
        // A start that follows an intercepted URL cancels the task still pending from the earlier
        // load.
        if (this.urlOverridden) {
            this.urlOverridden = false;
            Handler handler = this.timeoutHandler;
            if (handler != null && this.timeoutRunnable != null) {
                handler.removeCallbacks(this.timeoutRunnable);
            }
        }
        super.onPageStarted(view, url, favicon);
        String str2 = owner.fragmentTag;
        // Only allowed loads reset retryCount, retryPending and the uptime start mark, then post
        // the task 10 ms later on the main looper.
        if (owner.loadAllowed) {
            this.loadStartMillis = SystemClock.uptimeMillis();
            this.retryCount = 0;
            this.retryPending = false;
            this.timeoutHandler = new Handler(Looper.getMainLooper());
            this.timeoutRunnable = new ProgressFollowupTask(this);
            this.timeoutHandler.postDelayed(this.timeoutRunnable, 10L);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("WebPageFragment", DebugUtils.messageBuilder("onReceivedError ").append(this.owner.fragmentTag).append(" load failed. errorCode = ").append(errorCode).append(" description ").append(description).toString());
        // Every error releases the wake lock, cancels the pending task and hides the offline view
        // before deciding what to show.
        this.owner.releaseWakeLock();
        Handler handler = this.timeoutHandler;
        if (!(handler == null || this.timeoutRunnable == null)) {
            handler.removeCallbacks(this.timeoutRunnable);
        }
        this.owner.hideOffline();
        // pendingItems lists error codes to ignore: a match only calls super and returns, leaving
        // loadState and the page untouched.
        for (Integer code : (ArrayList<Integer>) this.owner.pendingItems) {
            if (errorCode == code.intValue()) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
        }
        Log.e("WebPageFragment", "ERROR : " + errorCode + " " + description + " failingUrl " + failingUrl);
        // A 403 never shows the offline view; other codes show code and description, e.g. 404 with
        // Not Found shows "404 Not Found".
        if (errorCode != 403) {
            this.owner.showOffline(errorCode + " " + description);
        }
        // While the static pageLoading is false, a loadState other than 0 is marked failed (-1); 0
        // stays and is logged as a missing network.
        if (!WebPageFragment.pageLoading) {
            String tag = "WebPageFragment";
            String message;
            if (this.owner.loadState != 0) {
                this.owner.loadState = -1;
                message = "page load failed.";
                Log.e(tag, message);
            } else {
                message = "page load failed. the net missing...";
                Log.e(tag, message);
            }
        }
        WebPageFragment webPageFragment = this.owner;
        // Without a webView only super runs. Other codes reset the page: blank HTML, cleared
        // reloadPending, history and cache, then a ProgressNotifyTask after 100 ms carrying the
        // loadState read now, such as -1.
        if (webPageFragment.webView == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else if (errorCode != 403) {
            webPageFragment.webView.loadData(webPageFragment.blankHtml, "text/html", "UTF-8");
            this.owner.reloadPending = false;
            this.owner.webView.clearHistory();
            this.owner.webView.clearCache(true);
            WebPageFragment webPageFragment2 = this.owner;
            int loadState = webPageFragment2.loadState;
            Objects.requireNonNull(webPageFragment2);
            new Handler().postDelayed(new ProgressNotifyTask(webPageFragment2, loadState), 100L);
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else if (webPageFragment.reloadPending) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A first 403 posts ReloadBadOtpTask after 1 s and ResetFlagTask after 61.5 s, which
            // clears reloadPending and reopens this path.
            ReloadBadOtpTask runnable1 = new ReloadBadOtpTask(this);
            new Handler(Looper.getMainLooper()).postDelayed(runnable1, 1000L);
            ResetFlagTask runnable2 = new ResetFlagTask(this);
            new Handler(Looper.getMainLooper()).postDelayed(runnable2, 61500L);
        }
    }

    protected WebPageState(WebPageFragment webPageFragment) {
        this.owner = webPageFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String str = this.owner.fragmentTag;
        this.owner.releaseWakeLock();
        if (url.contains(this.owner.blankHtml)) {
            super.onPageFinished(view, url);
            return;
        }
        this.owner.hideOffline();
        this.owner.reloadPending = false;
        Handler handler = this.timeoutHandler;
        if (!(handler == null || this.timeoutRunnable == null)) {
            handler.removeCallbacks(this.timeoutRunnable);
        }
        // An intercepted URL's finish stops here, before loadState, the callback and loginState
        // are touched.
        if (this.urlOverridden) {
            this.urlOverridden = false;
            return;
        }
        if (this.owner.lastUrl == null) {
            this.owner.lastUrl = url;
        }
        // If the fragment was stopped mid-load, loadState stays as it is, but the callback below
        // still receives it.
        if (!this.owner.stoppedWhileLoading) {
            if (!WebPageFragment.pageLoading) {
                WebPageFragment webPageFragment = this.owner;
                // Success needs a webView, no error shown and a loadState that left 0 without
                // failing; e.g. 2 from onPageStarted becomes 3, while -1 from an error stays -1
                // and the offline view appears.
                if (webPageFragment.webView == null || webPageFragment.loadState == 0 || this.owner.loadState == -1 || this.owner.errorShown) {
                    this.owner.loadState = -1;
                    Log.e("WebPageFragment", "page load failed. the net missing...");
                    this.owner.showOffline(null);
                } else {
                    this.owner.loadState = 3;
                    WebPageFragment.refreshVisibility(this.owner);
                }
            } else {
                Log.e("WebPageFragment", "page load cancelled.");
                this.owner.loadState = -1;
                this.owner.showOffline(null);
            }
        }
        super.onPageFinished(view, url);
        // The callback gets the final loadState, such as 3 for success or -1 for failure.
        if (this.owner.callback != null) {
            this.owner.callback.onPositionSelected(this.owner.loadState);
        }
        this.owner.loginState = ShopFacade.getInstance().getConsumerId();
        this.owner.rootView.invalidate();
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        this.owner.releaseWakeLock();
        // After initialization only HTTP errors for the shown URL count; status code and reason
        // phrase become errorCode and description, so a server 403 takes the 403 path.
        if (!this.owner.initialized || request.getUrl().toString().equals(view.getUrl())) {
            onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL primary error code becomes errorCode with an empty failing URL; super then gets
        // the handler, which by default cancels the load.
        onReceivedError(view, error.getPrimaryError(), "SSL ERROR", "");
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Only a system kill on API 26+ is recovered; a real crash goes straight to the log line
        // and return.
        if (Build.VERSION.SDK_INT >= 26 && !detail.didCrash()) {
            Log.e("WebPageFragment", "System killed the WebView rendering process to reclaim memory. Recreating...");
            try {
                if (this.owner.rootView != null) {
                    this.owner.webView = (CustomWebView) this.owner.rootView.findViewById(R.id.webView);
                    if (this.owner.webView.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // If view is not a direct child of rootView, indexOfChild gives -1 and
                        // addView then appends the new view at the end.
                        int parentIDX = this.owner.rootView.indexOfChild(view);
                        ((ViewGroup) view.getParent()).removeView(view);
                        view.destroy();
                        // The replacement reuses the old view's layout params and slot, is
                        // configured like the first, and gets loadState 1 before loadIfAllowed;
                        // any exception is only logged.
                        this.owner.webView = new CustomWebView(this.owner.rootView.getContext());
                        this.owner.rootView.addView(this.owner.webView, parentIDX);
                        this.owner.webView.setLayoutParams(params);
                        WebPageFragment webPageFragment = this.owner;
                        webPageFragment.configureWebView(webPageFragment.webView);
                        this.owner.loadState = 1;
                        this.owner.loadIfAllowed();
                    }
                }
            } catch (Exception e) {
                Log.e("WebPageFragment", "Exception in recreating webview", e);
            }
        }
        Log.e("WebPageFragment", "The WebView rendering process crashed!");
        // Returning true keeps the app process alive after the renderer is gone, in every case.
        return true;
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.contains(this.owner.blankHtml)) {
            return false;
        }
        // The fragment decides; the answer is kept in urlOverridden, and a load the WebView keeps
        // sets loadState 2.
        boolean shouldOverride = this.owner.shouldInterceptUrl(url);
        this.urlOverridden = shouldOverride;
        if (!shouldOverride) {
            this.owner.loadState = 2;
        }
        return this.urlOverridden;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.urlOverridden = true;
        return this.owner.shouldInterceptUrl(url);
    }
}
