/*
 * Abstract base for screens that show a page in a WebView; subclasses supply onLoadFailed.
 * onCreate sets a custom user agent, turns JavaScript and DOM storage on and zoom off, and
 * attaches WebViewErrorClient and GeolocationGrantClient. onDestroy cancels reloadTask,
 * unregisters networkReceiver and deletes all cookies. The static helpers take the activity as an
 * argument and use its package-private fields, so listener classes in this package can drive it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.PermissionCodes;
import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.utils.LoadingAnimator;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewActivity extends AppCompatActivity {
    /**
     * Read by ReloadRunnable and GeolocationGrantClient; while it is null, reloads are skipped and
     * location is refused.
     */
    String url;
    boolean initialLoad = true;
    TextView errorView;
    WebView webView;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * onDestroy removes reloadTask from it.
     */
    Handler handler = new Handler();
    Runnable reloadTask = new WebViewReloadTask(this);
    LoadingAnimator progressIndicator = null;

    /**
     * Unregistered in onDestroy from the LocalBroadcastManager of the ShopFacade context.
     */
    private BroadcastReceiver networkReceiver = new WebViewErrorReceiver(this);

    @Override
    protected void onDestroy() {
        this.handler.removeCallbacks(this.reloadTask);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).unregisterReceiver(this.networkReceiver);
        // API 22 and later remove cookies through CookieManager and flush them to disk. Older
        // versions wrap the removal in CookieSyncManager and sync at the end to persist it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @SuppressLint({"SetJavaScriptEnabled", "Deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        //setup a progress bar
        ImageView progressImage = (ImageView) findViewById(R.id.payiqProgress);
        this.progressIndicator = new LoadingAnimator(this.getApplicationContext(), progressImage);

        //set the error view
        this.errorView = (TextView) findViewById(R.id.webErrorView);

        //set up webview
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setWebViewClient(new WebViewErrorClient(this));

        // Same format as the header built in loadUrl, so change both together.
        final String userAgent = String.format("%s/%s (Android/%s)", "CityTransit",
                "3.1.3", PermissionCodes.ANDROID_VERSION);
        WebSettings settings = this.webView.getSettings();
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        final int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, as the WebView
            // decides.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(false);

        webView.clearFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWillNotCacheDrawing(false);

        if(currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies have to be enabled explicitly from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setAcceptCookie(true);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new GeolocationGrantClient(this));

        // The drawing cache and the geolocation database path are set only up to Nougat, with the
        // database kept in the app's files directory.
        if(currentVersion <= Build.VERSION_CODES.N) {
            webView.setAlwaysDrawnWithCacheEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        }

        // Requested last, after the view has been made focusable, so the request can take effect.
        webView.requestFocus(View.FOCUS_DOWN);
    }

    public abstract void onLoadFailed();

    /**
     * Sends the custom user agent as an explicit request header on top of the one set in the
     * WebView settings.
     */
    public void loadUrl(final String url) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", String.format("%s/%s (Android/%s)", "CityTransit",
                "3.1.3", PermissionCodes.ANDROID_VERSION));
        this.webView.loadUrl(url, headers);
    }

    static void showError(WebViewActivity parent) {
        parent.errorView.setVisibility(View.GONE);
        parent.webView.setVisibility(View.VISIBLE);
    }

    static void showWebView(WebViewActivity parent) {
        parent.webView.setVisibility(View.GONE);
        parent.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before onCreate has found the WebView. Otherwise, runOnUiThread runs
     * ReloadRunnable at once on the UI thread or posts it there, so this can be called from any
     * thread.
     */
    static void reloadPage(WebViewActivity parent) {
        if(parent.webView == null) {
            return;
        }

        parent.runOnUiThread(new ReloadRunnable(parent));
    }
}
