/*
 * Hosts a CustomWebView that shows a remote shop page, switching between the page, a progress
 * spinner and an offline view with a retry button. The page address is either a fixed target_url
 * argument or a template taken from the session id, in which {command}, {latitude}, {longitude},
 * {shop} and {login} are filled in and command_params appended. The integer loadState, together
 * with resumed and loginMode, gates loading: loadPageIfAllowed builds and loads only when resumed
 * is set and the state calls for a fresh page, and resetWebSession or onDataChanged push the state
 * back to empty. Lifecycle methods pause, resume and finally destroy the web view and unregister
 * its receivers.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.webkit.WebSettingsCompat;

import app.PermissionCodes;
import app.ShopFacade;
import app.util.LocationFinder;
import app.util.ServerTime;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.TimeSyncDialog;
import net.valdeza.turunjoukkoliikenne.views.CustomWebView;
import net.payiq.otksamara.R;

public class WebExternalPageFragment extends BaseProductFragment {
    /**
     * Static, so shared across all instances; loadUrl sets it to false at the start of each load.
     */
    public static boolean sLoadingInProgress = false;

    /**
     * Values held in loadState: the constructor starts at 1, loadUrl sets 2 while a load runs, and
     * loadPageIfAllowed only builds a page from 1 or -1.
     */
    private static final int STATE_CONNECTION_REFUSED = 3;
    private static final int STATE_EMPTY_PAGE_NOT_READY = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private static final int STATE_PAGE_READY = 0;
    private static final int STATE_PAGE_WAITING = -1;

    protected CustomWebView webView;
    private View backgroundView;
    private Button retryButton;
    protected String targetUrl;
    private String command;
    private String commandParams;
    private TextView offlineErrorText;
    private LinearLayout progressSpinner;
    private View offlineView;
    ViewGroup rootFrame;
    int loadState;
    /**
     * True from onStart until onStop; resetWebSession and onDataChanged also set it, and
     * loadPageIfAllowed refuses to load while it is false.
     */
    boolean resumed = false;
    private boolean hideProgress = false;
    /**
     * Allowed difference in seconds between server time and device time, from the time_sync_limit
     * argument; 0 turns the check in onStart off.
     */
    private int timeSyncLimit = 0;
    String fragmentTag = "";
    protected boolean setUserLogin = true;
    private boolean skipLocation = false;
    /**
     * Re-entry guard, so a reset requested while one is running returns at once.
     */
    private boolean resetting = false;
    /**
     * offlinePending asks the next loadUrl to show the offline view; offlineVisible records
     * whether the offline view currently replaces the web view.
     */
    boolean offlinePending = false;
    private boolean offlineVisible = false;
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver reloadReceiver;
    /**
     * "NO_LOGIN" makes the next built URL carry the login segment instead of reloading the current
     * page.
     */
    String loginMode = "";
    /**
     * Compared with the web view's current URL in hasPendingUpdate to decide whether to go back.
     */
    String currentUrl;
    ArrayList pendingJobs = new ArrayList();
    boolean loadEnabled = true;
    SelectionListener callback;

    public WebExternalPageFragment() {
        this.targetUrl = null;
        // Receivers are built once per fragment, so the instance registered in onCreateView is the
        // same one unregistered in onDestroy.
        this.loginReceiver = new ReloadBroadcastReceiver(this);
        this.reloadReceiver = new ActionReceiver(this);
        this.backgroundView = null;
        // Starts as empty page not ready, so the first allowed load builds a URL.
        this.loadState = 1;
    }

    static String tagOf(WebExternalPageFragment owner) {
        // Returns the fragment tag only while the view exists; before onCreateView or after
        // onDestroy rootFrame is null and the result is an empty string.
        return (owner.rootFrame != null && owner.getTag() != null) ? owner.getTag() : "";
    }

    static void toggleOfflineView(WebExternalPageFragment owner) {
        // With loadState at connection refused it hides the offline view and shows the page; in
        // any other state it hides the page and shows the offline view. Both views must exist,
        // otherwise nothing changes.
        if (owner.loadState == STATE_CONNECTION_REFUSED) {
            if (owner.offlineView != null && owner.webView != null) {
                owner.offlineView.setVisibility(View.GONE);
                owner.offlineVisible = false;
                owner.webView.setVisibility(View.VISIBLE);
                return;
            }

            return;
        }

        if (owner.offlineView != null && owner.webView != null) {
            owner.webView.setVisibility(View.GONE);
            owner.offlineView.setVisibility(View.VISIBLE);
            owner.offlineVisible = true;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "Deprecation"})
    final void configureWebView(CustomWebView webView) {
        // Builds a string of the form name/version (Android/value) from fixed app values and
        // PermissionCodes.ANDROID_VERSION.
        String userAgent = String.format("%s/%s (Android/%s)", "Fm-CityTransit", "3.1.3", PermissionCodes.ANDROID_VERSION);
        webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // Clearing focus first and making the view focusable in touch mode lets the requestFocus
        // at the end take effect.
        webView.clearFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setAlwaysDrawnWithCacheEnabled(true);

        // Force dark is set only when the first check passes, the device runs API 29 or higher,
        // and the check for FORCE_DARK passes.
        if (u.Z() && Build.VERSION.SDK_INT >= 29 && u.a0("FORCE_DARK")) {
            WebSettingsCompat.setForceDark(this.webView.getSettings(), 2);
        }

        // API 24 and below also get a geolocation database kept under the app's files directory.
        if (Build.VERSION.SDK_INT <= 24) {
            this.webView.setAlwaysDrawnWithCacheEnabled(true);
            this.webView.getSettings().setGeolocationDatabasePath(this.getActivity().getFilesDir().getPath());
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, as the platform
            // decides.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, third-party cookies must be enabled per WebView; the global accept flag
            // covers first-party cookies.
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(webView, true);
            cm.setAcceptCookie(true);
        }

        // Both clients receive this fragment; loadUrl replaces them again before every load.
        webView.setWebChromeClient(new AutoGrantGeolocationChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        // Software rendering is forced only on API 21 devices whose model name contains nexus.
        if (Build.VERSION.SDK_INT == 21 && Build.MODEL.toLowerCase().contains("nexus")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.requestFocus(View.FOCUS_DOWN);
    }

    private void loadUrl(String targetUrl) {
        // Does nothing without a web view or with an empty address; targetUrl must not be null.
        if (this.webView == null || targetUrl.length() <= 0) {
            return;
        }

        // A pending offline state shows the offline view before loading; otherwise an offline view
        // left from an earlier failure is hidden and the page shown again.
        if (this.offlinePending) {
            this.showOfflineView(null);
        } else if (this.offlineVisible) {
            if (this.offlineView != null) {
                this.offlineView.setVisibility(View.GONE);
            }

            if (this.webView != null) {
                this.webView.setVisibility(View.VISIBLE);
            }

            this.offlineVisible = false;
        }

        HashMap headers = new HashMap();
        // Marks a load in progress, which keeps onHistoryToggled and loadPageIfAllowed from
        // starting another one.
        loadState = 2;
        if (!hideProgress && progressSpinner != null) {
            progressSpinner.setVisibility(View.VISIBLE);
        }
        sLoadingInProgress = false;
        // A transparent background lets the fragment background show while the page is still
        // empty.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Resets the offline text to the plain failure message with no detail.
        showConnectionError(null);
        // Fresh clients are set for each load; the chrome client here is
        // GeolocationPromptChromeClient, not the one configureWebView set.
        webView.setWebChromeClient(new GeolocationPromptChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.loadUrl(targetUrl, headers);
    }

    final void showConnectionError(String message) {
        // Needs both offline views, so it does nothing before onCreateView or after onDestroy. A
        // non-empty message is appended in parentheses; for example "timeout" yields the failure
        // text followed by " (timeout)".
        if (offlineView != null && offlineErrorText != null) {
            String text = getString(R.string.webview_connection_failure_text);
            if (message != null && message.isEmpty() == false) {
                text = text + " (" + message + ")";
            }

            offlineErrorText.setText(text);
        }
    }

    final void showOfflineView(String message) {
        // Swaps the page for the offline view once; while it is already visible, repeated calls
        // leave the message untouched.
        if (offlineVisible == false) {
            showConnectionError(message);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            if (offlineView != null) {
                offlineView.setVisibility(View.VISIBLE);
            }

            offlineVisible = true;
        }
    }

    public void loadHtmlData(String data) {
        // Loads the given markup as UTF-8 HTML with base URL localhost; the web view must exist.
        this.webView.loadDataWithBaseURL("localhost", data, "text/html", "UTF-8", null);
    }

    private void closeExpiredTicket() {
        try {
            // Acts only when a fragment tagged ExtHtmlTicket is in the activity's fragment
            // manager, then shows a TimeSyncDialog whose listener gets both this fragment and that
            // dialog. Any exception, including one from a missing activity, is swallowed.
            Fragment dialog = this.getActivity().getSupportFragmentManager().findFragmentByTag("ExtHtmlTicket");
            if (dialog != null) {
                TimeSyncDialog.show(this.getActivity().getSupportFragmentManager(), new DateSettingsDialogListener(this, dialog));
            }
        } catch (Exception e) {
        }
    }

    public void resetWebSession() {
        // Clears all cookies, history and cache, marks the page empty with no login and the
        // fragment as resumed, then asks loadPageIfAllowed to build a fresh URL carrying the login
        // segment.
        if (resetting) {
            return;
        }

        resetting = true;
        resumed = true;
        loadState = STATE_EMPTY_PAGE_NOT_READY;
        loginMode = "NO_LOGIN";
        Context ctx = this.getContext();
        // API 22 and up use removeAllCookies plus flush to persist the removal; older releases
        // wrap the removal in CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(ctx);
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }

        if (webView != null) {
            webView.clearHistory();
        }

        if (webView != null) {
            webView.clearCache(true);
        }

        // Because resumed was just set and state is 1, the load goes ahead whenever the web view
        // exists.
        this.loadPageIfAllowed();
        // The guard clears only after the load call returns, so a nested reset during that call is
        // ignored.
        resetting = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
        if (webView != null) {
            webView.onResume();
            // Only the ExtHtmlTicket fragment with a positive limit checks the clock. The absolute
            // gap between server and device time in milliseconds is compared with the limit times
            // 1000; for example a limit of 30 and a gap of 45000 ms calls closeExpiredTicket.
            if (this.fragmentTag.equals("ExtHtmlTicket") && timeSyncLimit > 0) {
                long server = ServerTime.getInstance().now();
                long local = System.currentTimeMillis();
                if ((server > local && (server - local) > (timeSyncLimit * 1000)) || (local > server && (local - server) > (timeSyncLimit * 1000))) {
                    closeExpiredTicket();
                }
            }
        }
    }

    /**
     * Replaces only the first occurrence of token, and a null value deletes the token instead; for
     * example "a/{login}/b" with null gives "a//b".
     */
    private static void replacePlaceholder(StringBuilder builder, String token, String value) {
        int index = builder.indexOf(token);
        if (index >= 0) {
            int end = index + token.length();
            if (value != null) {
                builder.replace(index, end, value);
            } else {
                builder.delete(index, end);
            }
        }
    }

    private void buildAndLoadUrl() {
        // A fixed targetUrl wins. Otherwise the session id string is used as a template, filled in
        // the order command, latitude, longitude, shop, login, with command_params appended as
        // given. With neither a target URL nor a command nothing loads.
        if (rootFrame != null) {
            rootFrame.invalidate();
        }

        if (targetUrl != null) {
            loadUrl(targetUrl);
            return;
        }

        if (this.command == null) {
            return;
        }

        String commandValue = this.command;
        StringBuilder urlBuilder = new StringBuilder(ShopFacade.getInstance().getSessionId());
        replacePlaceholder(urlBuilder, "{command}", commandValue);

        // Coordinates stay 0.0 when location is skipped, no finder exists, or its data map is
        // empty.
        String latitude = "0.0";
        String longitude = "0.0";
        if (!skipLocation) {
            LocationFinder finder = LocationFinder.getInstance();
            if (finder != null) {
                HashMap locationData = finder.getLocationData();
                if (!locationData.isEmpty()) {
                    // Values are read by key and cast to String; an absent key yields null, which
                    // deletes that placeholder.
                    longitude = (String) locationData.get("LONGITUDE");
                    latitude = (String) locationData.get("LATITUDE");
                }
            }
        }

        replacePlaceholder(urlBuilder, "{latitude}", latitude);
        replacePlaceholder(urlBuilder, "{longitude}", longitude);

        // An empty shop value is logged and, when an activity exists, read again after the call
        // made with that activity; without an activity it stays empty.
        String shopSecret = ShopFacade.getInstance().getShopSecret();
        if (shopSecret.isEmpty()) {
            if (getActivity() != null) {
                Log.e("WebExternalPageFragment", "init Faremint. ShopId missing");
                u.U(getActivity());
                shopSecret = ShopFacade.getInstance().getShopSecret();
            } else {
                Log.e("WebExternalPageFragment", "Activity missing cannot do init Faremint. ShopId missing");
            }
        }

        replacePlaceholder(urlBuilder, "{shop}", shopSecret);

        String consumerId = ShopFacade.getInstance().getConsumerId();
        String userName = ShopFacade.getInstance().getOtp();
        String loginToken = null;
        // Login goes into the URL only when the web view has no URL, an empty URL, about:blank, or
        // loginMode is NO_LOGIN; otherwise the current page is reloaded and the method returns.
        if (this.setUserLogin) {
            if (this.webView.getUrl() == null || this.loginMode.equals("NO_LOGIN") || this.webView.getUrl().isEmpty() || this.webView.getUrl().equals("about:blank")) {
                // For example consumer id 42 and a getOtp value of abc give login/42/abc.
                loginToken = "login/" + consumerId + "/" + userName;
            } else {
                // A logged-in page is already shown; reload it instead of building a new URL.
                this.webView.reload();
                // An empty targetUrl sends later calls down the fixed-URL branch, where loadUrl
                // returns at once for the empty address.
                this.targetUrl = "";
                return;
            }
        }

        // With setUserLogin false loginToken stays null, so the {login} token is removed.
        replacePlaceholder(urlBuilder, "{login}", loginToken);
        if (this.commandParams != null) {
            urlBuilder.append(this.commandParams);
        }

        this.targetUrl = urlBuilder.toString();
        if (this.targetUrl.isEmpty() == false) {
            this.loadUrl(this.targetUrl);
        }
    }

    public void callJavaScript(String script) {
        // Wraps the script in try/catch inside a javascript: URL so a page error goes to the
        // console instead of being thrown; the full wrapped script is also written to the info
        // log.
        String safeScript = DebugUtils.concat("javascript:try{", script, "}catch(error){console.error(error.message);}");
        Log.i("WebExternalPageFragment", "callJavaScript: call=" + safeScript);
        webView.loadUrl(safeScript);
    }

    public CustomWebView getWebView() {
        return webView;
    }

    protected boolean shouldInterceptPermission(String[] permissions) {
        // Hook for subclasses; this class always answers false.
        return false;
    }

    public void hideProgressView() {
        LinearLayout spinner = this.progressSpinner;
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    protected void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    public void showProgress() {
        if (!hideProgress && progressSpinner != null) {
            progressSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hasPendingUpdate() {
        if (this.webView != null && this.currentUrl != null) {
            // When the web view has moved away from currentUrl and has history, it goes back one
            // page and returns true; otherwise it returns false without navigating. Both the web
            // view and currentUrl must be set.
            boolean hasUpdate = !this.currentUrl.equals(this.webView.getUrl()) && this.webView.canGoBack();
            if (hasUpdate) {
                this.webView.goBack();
            }

            return hasUpdate;
        }

        return false;
    }

    @Override
    public synchronized void onPurchaseUpdated() {
        this.buildAndLoadUrl();
    }

    @Override
    public void onDataChanged() {
        // Only resets state so the next allowed load rebuilds a logged-in URL; it does not start a
        // load itself.
        if (webView != null) {
            loadState = STATE_EMPTY_PAGE_NOT_READY;
            loginMode = "NO_LOGIN";
            resumed = true;
            showConnectionError(null);
        } else {
            Log.e("WebExternalPageFragment", "cannot reload as webview is null");
        }
    }

    @Override
    public void onHistoryToggled(boolean open) {
        // Loads only when the history view opens and no load is running or refused;
        // loadPageIfAllowed applies the remaining gates.
        if (open && loadState != STATE_IN_PROGRESS && loadState != STATE_CONNECTION_REFUSED) {
            loadPageIfAllowed();
        }
    }

    private synchronized void loadPageIfAllowed() {
        if (this.webView == null) {
            Log.e("WebExternalPageFragment", "Cannot load page. WebView missing...");
        } else if (!this.resumed) {
            Log.e("WebExternalPageFragment", "Not allowed to load page...");
        } else {
            // With setUserLogin and NO_LOGIN, any state other than in progress or ready is first
            // moved to empty, so a refused or waiting page is rebuilt.
            if (this.loadState != STATE_IN_PROGRESS && this.loadState != STATE_PAGE_READY && this.setUserLogin && this.loginMode.equals("NO_LOGIN")) {
                this.loadState = STATE_EMPTY_PAGE_NOT_READY;
            }

            // Loading happens only from empty or waiting; for example state 3 with NO_LOGIN
            // becomes 1 and loads, while state 0 never loads here.
            if (this.loadState == STATE_EMPTY_PAGE_NOT_READY || this.loadState == STATE_PAGE_WAITING) {
                this.buildAndLoadUrl();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean and int options keep their field defaults unless their key is present, while
        // absent string keys become null.
        if (this.getArguments() != null) {
            this.targetUrl = this.getArguments().getString("target_url");
            this.command = this.getArguments().getString("command");
            this.commandParams = this.getArguments().getString("command_params");
            if (this.getArguments().containsKey("skip_location")) {
                this.skipLocation = this.getArguments().getBoolean("skip_location");
            }

            if (this.getArguments().containsKey("set_user_login")) {
                this.setUserLogin = this.getArguments().getBoolean("set_user_login");
            }

            if (this.getArguments().containsKey("hide_progress")) {
                this.hideProgress = this.getArguments().getBoolean("hide_progress");
            }

            if (this.getArguments().containsKey("time_sync_limit")) {
                this.timeSyncLimit = this.getArguments().getInt("time_sync_limit");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is copied before the view is built so the ExtHtmlTicket check in onStart can
        // compare it.
        if (this.getTag() != null) {
            this.fragmentTag = this.getTag();
        }

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_web_shop, container, false);
        this.rootFrame = root;
        progressSpinner = (LinearLayout) root.findViewById(R.id.progressSpinner);
        offlineView = root.findViewById(R.id.offlineView);
        offlineErrorText = (TextView) root.findViewById(R.id.offlineViewErrorTxt);
        View webViewHolder = root.findViewById(R.id.webView);
        this.webView = (CustomWebView) webViewHolder;
        this.retryButton = (Button) root.findViewById(R.id.noNetworkRetryButton);
        this.retryButton.setOnClickListener(new HostActionClickListener(this));
        // Runs after the field is set, because configureWebView reads this.webView as well as its
        // argument.
        this.configureWebView(this.webView);
        // Listens for RELOAD_USER through the shared app context; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).registerReceiver(this.reloadReceiver, new IntentFilter("RELOAD_USER"));
        this.backgroundView = root.findViewById(R.id.webShopFragment);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The background is an image drawable or a plain colour depending on the
            // USE_WEB_BG_IMAGE variant flag.
            if (VariantConfig.getInstance().getBoolean("USE_WEB_BG_IMAGE")) {
                this.backgroundView.setBackground(ContextCompat.getDrawable(activity, R.drawable.common_app_background));
            } else {
                this.backgroundView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_back_color));
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Callbacks and the web view client are detached before the web view is destroyed, then
        // view fields are nulled so methods that check them for null do nothing afterwards.
        this.callback = null;
        if (this.webView != null) {
            this.webView.setOnScrollChangedCallback(null);
            this.webView.setWebViewClient(null);
            this.webView.destroy();
        }

        this.webView = null;
        this.rootFrame = null;
        this.progressSpinner = null;
        this.offlineView = null;
        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).unregisterReceiver(this.loginReceiver);
        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).unregisterReceiver(this.reloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            // Resumes the web view again after onStart has already done so.
            this.webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves loadState under mLoadState beside the web view's own state; the web view must
        // still exist here.
        outState.putInt("mLoadState", this.loadState);
        this.webView.saveState(outState);
    }

    @Override
    public void onStop() {
        // Clearing resumed stops loadPageIfAllowed until onStart runs again; the web view is
        // paused before the parent stop.
        this.resumed = false;
        int state = this.loadState;
        if (this.webView != null) {
            this.webView.onPause();
        }

        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the web view before loadState; with no saved bundle loadState keeps its current
        // value.
        this.webView.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            this.loadState = savedInstanceState.getInt("mLoadState");
        }
    }
}
