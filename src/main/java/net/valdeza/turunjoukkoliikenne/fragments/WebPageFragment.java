/*
 * Shows a web page in a product fragment, taken either from a target URL argument or from a
 * template built on the shop session id. Lifecycle callbacks set loadAllowed and adjust loadState.
 * reloadIfNeeded and loadIfAllowed then decide whether a load is due, loadCommand fills in the
 * template, and loadPage installs fresh clients and loads a blank document before the real URL.
 * Offline view, error text and spinner are toggled by the view helpers, including two static
 * package-level helpers that take the fragment as an argument. One static wake lock, shared by
 * every instance, is created on attach, held five minutes at a time and released on destroy.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.webkit.WebSettingsCompat;

import app.PermissionCodes;
import app.ShopFacade;
import app.util.LocationFinder;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.BaseProductFragment;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.views.CustomWebView;
import net.payiq.otksamara.R;

public class WebPageFragment extends BaseProductFragment {


    /**
     * Argument keys read in onCreate. The three boolean flags replace the field defaults only when
     * their key is present.
     */
    private static final String ARG_COMMAND = "command";
    private static final String ARG_TARGET_URL = "target_url";
    private static final String ARG_COMMAND_PARAMS = "command_params";
    private static final String ARG_SKIP_LOC = "skip_location";
    private static final String ARG_SET_USER_LOGIN = "set_user_login";
    private static final String ARG_HIDE_PROGRESS = "hide_progress";
    private static final String TAG = "WebPageFragment";
    private static final String NO_LOGIN = "NO_LOGIN";
    private static final String KEY_STATE = "mLoadState";
    private static final String KEY_ONSTOP = "mOnStopAndLoading";
    /**
     * loadIfAllowed calls loadCommand only for STATE_REQUESTED or STATE_FORCED_RELOAD.
     * reloadIfNeeded skips loading for STATE_LOADED while a real page shows.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 3;
    private static final int STATE_FORCED_RELOAD = -1;
    public static boolean pageLoading = false;
    protected CustomWebView webView;
    TermsCheckListener callback = null;
    String lastUrl = null;
    boolean errorShown = false;
    private String command;
    private String commandParams;
    private LinearLayout progressSpinner;
    private View offlineView;
    private TextView offlineErrorText;
    private boolean cookiesClearing = false;
    /**
     * Set to NO_LOGIN by clearCookies and onDataChanged. While it holds that value, loadCommand
     * adds the login segment and loadIfAllowed may force a request.
     */
    String loginState = "";
    private boolean offlineVisible = false;
    private Button retryButton = null;
    private static PowerManager.WakeLock wakeLock;

    int loadState = STATE_REQUESTED;
    /**
     * True between onStart or onResume and the next onPause or onStop; loadIfAllowed does nothing
     * while it is false.
     */
    boolean loadAllowed = false;
    /**
     * Set by onStop when a load was running; onStart turns it back into STATE_REQUESTED so the
     * interrupted load restarts.
     */
    boolean stoppedWhileLoading = false;
    private boolean hideProgress = false;
    String fragmentTag = "";
    protected boolean setUserLogin = true;
    private boolean skipLocation = false;
    protected String targetUrl = null;
    ViewGroup rootView = null;
    private View backgroundView = null;
    ArrayList pendingItems = new ArrayList();
    boolean initialized = true;
    boolean reloadPending = false;
    /**
     * Loaded before every real URL. A current URL containing this markup counts as no real page
     * shown yet.
     */
    String blankHtml = "<html><head></head><body></body></html>";

    /**
     * Needs a non-null targetUrl. It returns without doing anything when there is no web view or
     * the URL is empty. Otherwise it resets the offline and error state, then loads the blank
     * document followed by the URL.
     */
    private void loadPage(String targetUrl) {
        if (webView == null || targetUrl.length() <= 0) {
            return;
        }

        // With an error flagged, the offline view is shown (showOffline acts only while it is
        // hidden). Otherwise a visible offline view is swapped back for the web view.
        if (errorShown)
            showOffline(null);
        else if (offlineVisible) {
            if (offlineView != null)
                offlineView.setVisibility(View.GONE);
            if (webView != null)
                webView.setVisibility(View.VISIBLE);
            offlineVisible = false;
        }

        pageLoading = false;

        webView.setBackgroundColor(Color.TRANSPARENT);

        showErrorMessage(null);

        // Fresh chrome and view clients replace those installed by configureWebView, one new pair
        // per load.
        webView.setWebChromeClient(new LoadPageGeolocationChromeClient(this));

        webView.setWebViewClient(new WebPageState(this));
        // The blank entry sits in history ahead of the real page; hasPendingUpdate refuses to go
        // back onto an entry whose URL contains this markup.
        webView.loadData(blankHtml, "text/html", "UTF-8");

        if (!hideProgress && progressSpinner != null)
            progressSpinner.setVisibility(View.VISIBLE);

        webView.loadUrl(targetUrl);
        return;
    }

    /**
     * A target URL argument wins outright, and with neither a target URL nor a command nothing
     * happens. Otherwise the session id is the template, the first occurrence of each placeholder
     * is replaced in turn, and commandParams is appended. Example:
     * "{login}/{command}?lat={latitude}" with command "tickets", consumer "42", OTP "x" and
     * latitude "60.4" gives "login/42/x/tickets?lat=60.4".
     */
    final void loadCommand () {
        if (rootView != null) rootView.invalidate();

        if (targetUrl != null) {
            loadPage(targetUrl);
            return;
        }

        if (command == null) return;

        String loginParams = null;
        String pageCmd = command;


        String loginString = "{login}";
        String commandString = "{command}";
        String latitudeString = "{latitude}";
        String longitudeString = "{longitude}";
        String shopString = "{shop}";

        String shopId = "";
        String cmd = ShopFacade.getInstance().getSessionId();

        StringBuilder sb = new StringBuilder(cmd);
        replacePlaceholder(sb, commandString, pageCmd);

        // Both coordinates stay "0.0" when location is skipped, there is no finder, or the finder
        // has no data. A missing key yields null, which removes the placeholder.
        String latData = "0.0", longData = "0.0";
        LocationFinder finder;

        if (!skipLocation && (finder = LocationFinder.getInstance()) != null) {
            HashMap<String, String> locationData = finder.getLocationData();
            if (!locationData.isEmpty()) {
                longData = locationData.get("LONGITUDE");
                latData = locationData.get("LATITUDE");
            }
        }
        replacePlaceholder(sb, latitudeString, latData);
        replacePlaceholder(sb, longitudeString, longData);

        // When the secret is empty and an activity is attached, u.U is called with the activity
        // and the secret is read again. Without an activity, the empty value is substituted.
        shopId = ShopFacade.getInstance().getShopSecret();

        if (shopId.isEmpty()) {
            if (getActivity() != null) {
                Log.e(TAG, "init ExamplePay. ShopId missing");
                u.U(getActivity());
                shopId = ShopFacade.getInstance().getShopSecret();
            } else
                Log.e(TAG, "Activity missing cannot do init ExamplePay. ShopId missing");
        }
        replacePlaceholder(sb, shopString, shopId);

        String user = ShopFacade.getInstance().getConsumerId();
        String userName = ShopFacade.getInstance().getOtp();
        // With login enabled, the login segment is added when no URL exists yet, when loginState
        // is NO_LOGIN, or when the current URL is empty or the blank page. With login disabled,
        // loginParams stays null and the placeholder is removed.
        if (setUserLogin) {
            if (webView.getUrl() == null || loginState.equals(NO_LOGIN)) {
                loginParams = "login/" + user + "/" + userName;

            } else if (!webView.getUrl().isEmpty() &&
                    !webView.getUrl().contains(blankHtml)) {
                // an already loaded page is reloaded instead of loading the command
                webView.reload();
                return;
            } else {
                loginParams = "login/" + user + "/" + userName;
            }

        }
        replacePlaceholder(sb, loginString, loginParams);
        if (commandParams != null) {
            sb.append(commandParams);
        }
        cmd = sb.toString();
        if (!cmd.isEmpty())
            loadPage(cmd);

    }

    /**
     * Only the first occurrence is replaced, a null replacement deletes it, and a missing
     * placeholder leaves sb unchanged. Example: "a{shop}b" becomes "ab" with null and "a7b" with
     * "7".
     */
    private static void replacePlaceholder(StringBuilder sb, String placeholder, String replacement) {
        int placeholderIndex = sb.indexOf(placeholder);
        if (placeholderIndex >= 0) {
            int end = placeholderIndex + placeholder.length();
            if (replacement != null) {
                sb.replace(placeholderIndex, end, replacement);
            } else {
                sb.delete(placeholderIndex, end);
            }
        }
    }


    protected boolean shouldInterceptUrl(String url) {
       return false;
    }



    /**
     * Replaces the user agent and sets script, storage, zoom, focus, cookie and rendering options,
     * then installs the default chrome and view clients. On N and earlier it calls getActivity(),
     * so the fragment must be attached. Force dark is set only when u.Z() is true, the device runs
     * Q or later, and u.a0("FORCE_DARK") returns true.
     */
    @SuppressLint({"SetJavaScriptEnabled", "Deprecation"})
    final void configureWebView(CustomWebView webView) {

        String userAgent = String.format("%s/%s (Android/%s)",
                "ExampleTransit", "3.1.3",
                PermissionCodes.ANDROID_VERSION);


        String defaultAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.clearFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        if (u.Z() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (u.a0("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(webView.getSettings(), 2);
            }
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            webView.setAlwaysDrawnWithCacheEnabled(true);

            webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setAcceptCookie(true);
        }

        webView.setWebChromeClient(new GeolocationChromeClient(this));

        webView.setWebViewClient(new WebPageState(this));

        // API 21 devices whose model name contains "nexus" in any case draw this view in software.
        if (Build.VERSION.SDK_INT == 21 && Build.MODEL.toLowerCase().contains("nexus")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.requestFocus(View.FOCUS_DOWN);

    }


    /**
     * Goes back one step and returns true only when the current URL differs from lastUrl and the
     * previous history entry is not the blank page. It returns false with no web view, a null
     * lastUrl, or nothing to go back to. Example: history [blank, list, detail] at index 2 goes
     * back to list; at index 1 the previous entry is blank, so the result is false.
     */
    @Override
    public boolean hasPendingUpdate() {
        if (webView == null) return false;

        boolean historyToggled = false;

        if (lastUrl != null && !lastUrl.equals(webView.getUrl())) {
            boolean blankPage = false;
            if (webView != null) {
                WebBackForwardList history = webView.copyBackForwardList();
                if (history.getCurrentIndex() > 0) {
                    blankPage = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl().contains(blankHtml);
                }
            }
            if (!blankPage && webView.canGoBack()) {

                historyToggled = true;
            }
        }
        if (historyToggled && webView != null)
            webView.goBack();
        return historyToggled;
    }

    @Override
    public void onHistoryToggled(boolean visible) {
    }

    /**
     * The partial wake lock keeps the CPU on, not the screen, and is created only if no instance
     * has created it already.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        final PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null)
            wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExamplePay::WebPageWakelockTag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = getTag();

        initialized = true;
        if (getArguments() != null) {
            command = getArguments().getString(ARG_COMMAND);
            commandParams = getArguments().getString(ARG_COMMAND_PARAMS);
            targetUrl = getArguments().getString(ARG_TARGET_URL);

            if (getArguments().containsKey(ARG_SKIP_LOC))
                skipLocation = getArguments().getBoolean(ARG_SKIP_LOC);
            if (getArguments().containsKey(ARG_SET_USER_LOGIN))
                setUserLogin = getArguments().getBoolean(ARG_SET_USER_LOGIN);
            if (getArguments().containsKey(ARG_HIDE_PROGRESS))
                hideProgress = getArguments().getBoolean(ARG_HIDE_PROGRESS);
        }

    }

    public WebPageFragment() {
    }

    /**
     * Registers reloadReceiver for local "RELOAD_USER" broadcasts, and onDestroy unregisters it.
     * That field is declared below, but field initialisers run at construction, so it is already
     * set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView =  (ViewGroup) inflater.inflate(R.layout.fragment_web_shop, container, false);
        progressSpinner = rootView.findViewById(R.id.progressSpinner);
        offlineView = rootView.findViewById(R.id.offlineView);
        offlineErrorText = rootView.findViewById(R.id.offlineViewErrorTxt);

        webView = rootView.findViewById(R.id.webView);
        retryButton = (Button)rootView.findViewById(R.id.noNetworkRetryButton);

        retryButton.setOnClickListener(new OkClickListener(this));

        configureWebView(webView);

        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_USER"));

        backgroundView = rootView.findViewById(R.id.webShopFragment);
        FragmentActivity activity = getActivity();

        // Uses the common background image when the variant flag USE_WEB_BG_IMAGE is set, else the
        // app background colour; nothing is set without an activity.
        if (activity != null) {
            VariantConfig variantConfig = VariantConfig.getInstance();
            if (variantConfig.getBoolean("USE_WEB_BG_IMAGE"))
                backgroundView.setBackground(ContextCompat.getDrawable(activity,R.drawable.common_app_background));
            else
                backgroundView.setBackgroundColor(ContextCompat.getColor(activity,R.color.app_back_color));
        }
        return rootView;
    }
    private BroadcastReceiver reloadReceiver = new NetworkReceiver(this);

    /**
     * Does nothing without a web view or while a real page is loaded; otherwise it clears
     * reloadPending and defers to loadIfAllowed's own checks.
     */
    public void reloadIfNeeded() {
        if (webView == null) return;

        else if (loadState == STATE_LOADED && !webView.getUrl().contains(blankHtml)) {
            String url = webView.getUrl();
            return;
        }
        reloadPending = false;
        String url = webView.getUrl();
        loadIfAllowed();
    }

    /**
     * Reloads the current page only while loadState is not STATE_LOADED.
     */
    public void reloadWebView() {
        if (webView != null && WebPageFragment.this.loadState != WebPageFragment.STATE_LOADED) {
            webView.reload();
        }
    }

      private BroadcastReceiver loginReceiver = new ReloadReceiver(this);

    /**
     * Marks the page as requested with NO_LOGIN, clears history, cookies and the cache including
     * disk files, then loads again. cookiesClearing makes a nested call return at once.
     * loadAllowed is forced true, so the reload proceeds even while paused or stopped.
     */
    public void clearCookies() {

        if (cookiesClearing) return;
        cookiesClearing = true;

        loadAllowed = true;
        loadState = WebPageFragment.STATE_REQUESTED;
        loginState = NO_LOGIN;

        if (webView != null) {
            webView.clearHistory();
        }

        FragmentActivity activity = getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();

        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        if (webView != null)
            webView.clearCache(true);

        loadIfAllowed();
        cookiesClearing = false;
    }


    public void setCallback(TermsCheckListener callback) {
        this.callback = callback;
    }

    public void showProgressView() {
        if (!hideProgress && progressSpinner != null) {
            progressSpinner.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressView() {
        if (progressSpinner != null) {
            progressSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Calls loadCommand directly, bypassing loadAllowed and loadIfAllowed's state checks, under
     * the same instance lock as loadIfAllowed.
     */
    @Override
    public synchronized void onPurchaseUpdated() {
        loadCommand();

    }

    /**
     * Only marks a logged-in reload as due; the next loadIfAllowed, for example through
     * reloadIfNeeded on start or resume, performs it.
     */
    @Override
    public void onDataChanged() {
        if (webView != null) {
            loadState = WebPageFragment.STATE_REQUESTED;
            loginState = NO_LOGIN;
            loadAllowed = true;
            reloadPending = false;

            showErrorMessage(null);
        } else {
            Log.e(TAG, "cannot reload as webview is null");
        }
    }

    /**
     * Releases the wake lock and keep-screen-on flag, destroys the web view, and clears view
     * references so later calls hit their null checks. Both local receivers are unregistered
     * before the superclass call.
     */
    @Override
    public void onDestroy() {
        releaseWakeLock();

        callback = null;
        if (webView != null) {
            webView.setOnScrollChangedCallback(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        webView = null;
        rootView = null;
        progressSpinner = null;
        offlineView = null;

        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).unregisterReceiver(reloadReceiver);


        super.onDestroy();
    }

    @Override
    public void onDetach() {

        super.onDetach();


    }

    @Override
    public void onPause() {
        loadAllowed = false;
        super.onPause();
    }

    /**
     * Allows loads and resumes the web view; reloadIfNeeded then loads only if no real page is
     * loaded.
     */
    @Override
    public void onResume() {
        loadAllowed = true;
        super.onResume();
        if (webView != null)
            webView.onResume();

        if (webView != null) {
            reloadIfNeeded();
        }

    }

    /**
     * Example: error "timeout" gives the base failure text followed by " (timeout)"; null or empty
     * gives the base text alone.
     */
    final void showErrorMessage(String error) {
        if (offlineView != null && offlineErrorText != null) {

            String errorTxt = getString(R.string.webview_connection_failure_text);

            if (error != null && !error.isEmpty())
                errorTxt = errorTxt + " (" + error + ")";
            offlineErrorText.setText(errorTxt);
        }
    }

    /**
     * Acts only while the offline view is hidden, so a second call does not update the error text.
     */
    final void showOffline(String error) {
        if (!offlineVisible) {
            showErrorMessage(error);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (offlineView != null)
                offlineView.setVisibility(View.VISIBLE);
            offlineVisible = true;
        }
    }

    final void hideOffline() {
        if (offlineVisible) {
            if (offlineView != null)
                offlineView.setVisibility(View.GONE);
            if (webView != null)
                webView.setVisibility(View.VISIBLE);
            offlineVisible = false;
        }
    }

    /**
     * STATE_LOADED shows the web view and any other state shows the offline view; nothing changes
     * unless both views exist.
     */
    static void refreshVisibility(WebPageFragment fragment) {
        if (fragment.loadState == WebPageFragment.STATE_LOADED && fragment.offlineView != null && fragment.webView != null) {
            fragment.offlineView.setVisibility(View.GONE);
            fragment.offlineVisible = false;
            fragment.webView.setVisibility(View.VISIBLE);

        } else if (fragment.offlineView != null && fragment.webView != null) {
            fragment.webView.setVisibility(View.GONE);
            fragment.offlineView.setVisibility(View.VISIBLE);
            fragment.offlineVisible = true;
        }
    }

    /**
     * STATE_FORCED_RELOAD is loaded by loadIfAllowed like STATE_REQUESTED; without force, the
     * current state decides.
     */
    static void restartLoad(WebPageFragment fragment, boolean forced) {
        if (forced) {
            fragment.loadState = STATE_FORCED_RELOAD;
        }
        fragment.loadIfAllowed();
    }

    /**
     * Returns the tag only while the fragment's view exists, else "".
     */
    static String tagOrEmpty(WebPageFragment fragment) {
        String tag = "";
        if (fragment.rootView != null && fragment.getTag() != null) {
            tag = fragment.getTag();
        }
        return tag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STATE, loadState);
        outState.putBoolean(KEY_ONSTOP, stoppedWhileLoading);
        if (webView != null)
            webView.saveState(outState);
    }

    /**
     * A bundle lacking KEY_STATE yields 0, which is STATE_IDLE.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (webView != null)
            webView.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            loadState = savedInstanceState.getInt(KEY_STATE);
            stoppedWhileLoading = savedInstanceState.getBoolean(KEY_ONSTOP);
        }
    }

    /**
     * A load cut short by onStop is requested again before reloadIfNeeded runs.
     */
    @Override
    public void onStart() {
        loadAllowed = true;

        if (stoppedWhileLoading) {
            loadState = STATE_REQUESTED;
            stoppedWhileLoading = false;
        }
        super.onStart();

        reloadIfNeeded();
    }

    @Override
    public void onStop() {
        loadAllowed = false;
        if (loadState == STATE_LOADING) {
            stoppedWhileLoading = true;
        }

        super.onStop();

    }

    /**
     * Three checks can force STATE_REQUESTED: login is needed (state neither loading nor idle,
     * login enabled, loginState NO_LOGIN), progress is below 100, or the blank page shows. Then
     * STATE_REQUESTED or STATE_FORCED_RELOAD calls loadCommand. Example: STATE_LOADED with
     * progress 100, a real URL and loginState "" loads nothing, while the same state with progress
     * 40 reloads.
     */
    final synchronized void loadIfAllowed() {



        if (webView == null) {
            Log.e(TAG, "Cannot load page. WebView missing...");
            return;
        }

        if (!loadAllowed) {


            Log.e(TAG, "Not allowed to load page...");
            return;
        }

        if (loadState != WebPageFragment.STATE_LOADING
                && loadState != WebPageFragment.STATE_IDLE
                && setUserLogin && loginState.equals(NO_LOGIN)) {
            loadState = WebPageFragment.STATE_REQUESTED;
        }

        if (webView.getProgress() < 100) {
            loadState = WebPageFragment.STATE_REQUESTED;
        }

        if (webView.getUrl() != null && webView.getUrl().contains(blankHtml)) {
            loadState = WebPageFragment.STATE_REQUESTED;
        }

        if (loadState == WebPageFragment.STATE_REQUESTED || loadState == WebPageFragment.STATE_FORCED_RELOAD) {
            loadCommand();
        }
    }

    /**
     * A held lock is released first so the timeout restarts: 5 * 60 * 1000 = 300000 ms. The
     * keep-screen-on flag is added when an activity exists.
     */
    final void acquireWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();

            wakeLock.acquire(5 * 60L * 1000L);
        }
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Releases the lock only if held, and clears the keep-screen-on flag when an activity is
     * attached.
     */
    final void releaseWakeLock () {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }



}
