/*
 * Hosts the web view that shows an in-app payment page. loadUrl sends the URL with a User-Agent
 * header, or keeps it as pending while the view does not exist yet, and onCreateView loads a
 * pending URL once the view is set up. The static helpers switch between the page and an offline
 * message. onDestroy removes all cookies from the app-wide cookie manager, so cookies from the
 * payment page are not kept.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.PermissionCodes;

import java.util.HashMap;

import net.payiq.otksamara.R;

public class WebPaymentFragment extends androidx.fragment.app.Fragment {

    boolean pageLoaded = true;
    ProgressBar progressIndicator;
    LinearLayout progressIndicatorView;
    private TextView offlineErrorText;
    private WebView webView;
    /**
     * A URL requested before onCreateView ran; empty means nothing is pending.
     */
    private String pendingUrl = "";

    /**
     * Static, so all instances share it. It is set in onCreateView; before that, loadUrl only
     * stores the URL, so the header is built only after the value exists.
     */
    private static String userAgent = "";

    static void showWebView(WebPaymentFragment fragment) {
        fragment.offlineErrorText.setVisibility(View.GONE);
        fragment.webView.setVisibility(View.VISIBLE);
    }

    static void showOfflineError(WebPaymentFragment fragment) {
        fragment.webView.setVisibility(View.GONE);
        fragment.offlineErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        progressIndicator = null;
        FragmentActivity activity = getActivity();

        // API 22 and later remove cookies and flush them to storage; older versions wrap the
        // removal in a CookieSyncManager.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        super.onDestroy();
    }

    public void loadUrl(String newUrl) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("User-Agent", userAgent);
        // Example: openPaymentUrl calls this right after committing the fragment, before
        // onCreateView, so the URL goes to pendingUrl and is loaded later.
        if (webView == null) pendingUrl = newUrl;
        else webView.loadUrl(newUrl, extra);
    }

    @Override
    public View onCreateView(LayoutInflater ignored, ViewGroup inflater, Bundle container) {

        super.onCreate(container);
        ViewGroup rootView = (ViewGroup) ignored.inflate(
                R.layout.fragment_webpayment, inflater, false);

        progressIndicator = (ProgressBar) rootView.findViewById(R.id.progressIndicator);
        progressIndicatorView = (LinearLayout) rootView
                .findViewById(R.id.progressIndicatorView);
        progressIndicator.setMax(100);
        progressIndicator.setProgress(0);
        progressIndicatorView.setVisibility(View.VISIBLE);

        offlineErrorText = (TextView) rootView.findViewById(R.id.offlineViewErrorTxt);
        webView = (WebView) rootView.findViewById(R.id.webView);
        // The same string is set as the WebView user agent below and sent as a header by loadUrl.
        userAgent = String.format(
                "%s/%s (Android/%s)",
                "ExampleTransit", "3.1.3",
                PermissionCodes.ANDROID_VERSION);
        // The web view and chrome clients both receive this fragment.
        webView.setWebViewClient(new ProcessingWebViewClient(this));

        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.clearFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // The drawing cache and the geolocation database path are set only on API 24 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            webView.setWillNotCacheDrawing(false);
            webView.setAlwaysDrawnWithCacheEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are accepted here and cleared again in onDestroy.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setAcceptCookie(true);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new ProcessingWebChromeClient(this));
        webView.requestFocus(View.FOCUS_DOWN);

        // Runs last, so a queued URL loads with the finished settings, clients and user agent.
        if (!pendingUrl.isEmpty()) {
            loadUrl(pendingUrl);
        }

        return rootView;
    }
}
