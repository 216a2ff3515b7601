/*
 * Keeps one shared facade that holds the shop credentials, API URL, device identity, chosen
 * language and a UserManager, and forwards app calls either to that UserManager or to network
 * requests. initialize has to run first: it sets the context, device storage and settings, picks
 * the language and sets the static initialized flag. configureShop then stores the shop id, secret
 * and token. Most fetch methods wrap their work in a task and pass it to checkReady, which fails
 * when the API URL is empty or initialize has not run, and otherwise reports success. Merchant
 * getters and readiness checks read shop and server info from ResponseCache. Connectivity checks
 * can switch the shared ConnectionMonitor to offline mode.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.api.parse.JsonRequestBuilder;
import app.api.parse.MobilePayUrlParser;
import app.api.parse.NullParser;
import app.api.parse.ServerInfoParser;
import app.api.parse.ShopInfoParser;
import app.callbacks.Condition;
import app.callbacks.JobFilter;
import app.callbacks.JobListener;
import app.cache.ConnectionMonitor;
import app.cache.HttpRequestTask;
import app.PingResponseHandler;
import app.cache.ResponseCache;
import app.cache.WebServiceCache;
import app.model.Catalog;
import app.model.Consumer;
import app.model.ConsumerAccount;
import app.model.Merchant;
import app.model.ProductList;
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import app.order.RequestQueue;
import app.order.SerialQueue;
import app.payment.license.AddPaymentAccountHandler;
import app.payment.license.ConsumerExternalIds;
import app.checkout.ReportStore;
import app.user.ConsumerResultHandler;
import app.user.SessionLists;
import app.user.UserManager;
import app.util.DeviceIdentity;
import app.util.EndpointPolicies;
import app.util.LocationFinder;
import app.util.RemoteLogger;
import app.util.RequestSigner;
import app.util.ServerTime;
import app.util.SignatureBuilder;

import common.DebugUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

/**
 * Final, with a protected constructor, so callers outside the package obtain the single object
 * through getInstance; apart from that instance, the static readiness flag is the only class-level
 * state.
 */
public final class ShopFacade {
    /**
     * Becomes TRUE only inside initialize and is never set back in this class; getInstance,
     * getSessionId, isInitialized and checkReady all unbox it.
     */
    private static Boolean initialized = Boolean.FALSE;

    private String language;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce one
     * object.
     */
    private static ShopFacade instance;
    /**
     * The id, secret and token start as empty strings, not null, and configureShop replaces them
     * only when all three new values are non-empty.
     */
    private String shopId = "";
    private String shopSecret = "";
    private String shopToken = "";
    /**
     * Used as the ping target by pingOnline; setApiUrl ignores empty values, so once set it cannot
     * be cleared again through this class.
     */
    private String apiUrl = "";

    /**
     * Holds the last callback given to requestPermission or setCallback; each call overwrites the
     * previous one.
     */
    private JobFilter responseCallback;
    private File filesDir;
    private DeviceIdentity deviceStorage = null;
    private AddPaymentAccountHandler dataCache = new AddPaymentAccountHandler();
    private RemoteLogger remoteLogger = new RemoteLogger();
    private String appId = "";
    private ConsumerExternalIds eventTracker = null;
    /**
     * applyLocale swaps the held context for a configuration context, so getContext can return a
     * different object after a language change.
     */
    private ContextHolder contextHolder = new ContextHolder();

    private ReportStore reportStore = null;

    /**
     * Raw list of language codes; initialize and setSupportedLanguages store the caller's list
     * object itself, so later changes the caller makes to that list show up here.
     */
    private ArrayList supportedLanguages = new ArrayList();
    private UserManager settings = new UserManager();
    private SessionLists lock = new SessionLists();

    protected ShopFacade() {
        // The default order en, fi, sv, ru is the order in which getSupportedLanguages returns its
        // filtered result.
        supportedLanguages.add("en");
        supportedLanguages.add("fi");
        supportedLanguages.add("sv");
        supportedLanguages.add("ru");
    }

    // Pings either the shop base URL or, when s is set, the configured API URL
    private void sendPing(final JobListener clientCallback, boolean s) {
        String url = getShopId();
        if (s) {
            url = apiUrl;
        }
        if (url == null) return;
        // Adds a slash only when the base lacks a trailing one, so a base ending in a slash gets
        // ping and any other base gets /ping, never producing a double slash.
        String u = url.endsWith("/") ? DebugUtils.newBuilder(url).append("ping").toString() : DebugUtils.newBuilder(url).append("/ping").toString();
        // Runs on the shared AsyncTask thread pool, so several pings can run at the same time
        // instead of waiting on the serial default executor.
        new PingResponseHandler(u, clientCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks at the user setting first, then, only when no user language is stored, the system
     * locale. It narrows the configured list to what the server info lists and falls back to en.
     * Example: configured en, fi, sv, ru, server lists en and fi, no user setting, locale sv; the
     * local list becomes en, fi, sv is not in it, so the result is en.
     */
    private synchronized String chooseLanguage() {
        String language_new = null;
        String language_user = null;
        String language_locale = null;

        Catalog stGetResult = ResponseCache.getServerInfo();

        // check user setting first, then system locale, then fall back to "en"
        ArrayList suppoterted_languages_local = new ArrayList(supportedLanguages);

        // First check settings
        if (settings.hasLanguage()) {
            language_user = settings.getLanguage();
            if (language_user != null) {
                language_user.length();
            }
        }
        // if not, check locale
        if (language_user == null) {
            // API 24 and up expose a locale list, so the first entry is used; older releases have
            // only the single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                language_locale = locale.getLanguage();
            } else {
                Configuration config = Resources.getSystem().getConfiguration();
                language_locale = config.locale.getLanguage();
            }
        }

        // keep only languages the server also supports
        if (stGetResult != null) {
            ArrayList<String> stResultLangs = stGetResult.getExtras();
            // Loops over the field while removing from the copy, so the list being iterated is
            // never modified during the loop.
            for (String lang : (ArrayList<String>) supportedLanguages) {
                if (!stResultLangs.contains(lang)) {
                    suppoterted_languages_local.remove(lang);
                }
            }
        } else {
            // Without server info the local name points at the field list itself, not a copy, so
            // the fallback add below would change the field.
            suppoterted_languages_local = supportedLanguages;
        }

        // Fill list with fallback language
        if (suppoterted_languages_local.isEmpty()) {
            suppoterted_languages_local.add("en");
        }

        // A stored user language counts only if the server-filtered list still contains it;
        // otherwise the locale gets its turn.
        if (language_user != null && suppoterted_languages_local.contains(language_user)) {
            language_new = language_user;
        }
        // use locale-specific language, if supported
        if (language_new == null && language_locale != null && suppoterted_languages_local.contains(language_locale)) {
            language_new = language_locale;
        }
        if (language_new == null) {
            language_new = "en";
        }

        // store the chosen language only if it differs
        if (stGetResult != null) {
            if (getInstance().settings.hasLanguage()) {
                // This is a substring test, so a stored value that already contains the chosen
                // code is left untouched.
                if (!getInstance().settings.getLanguage().contains(language_new)) {
                    settings.setLanguage(language_new);
                }
            } else {
                settings.setLanguage(language_new);
            }
            applyLocale(language_new);
        }
        return language_new;
    }

    /**
     * Does nothing without a context; any exception thrown while switching is caught and ignored.
     */
    private void applyLocale(String languageCode) {
        if (contextHolder.getContext() != null) {
            try {
                Locale locale = new Locale(languageCode);
                // Also changes the process-wide default Locale, which affects every later
                // formatting call, not just resources.
                Locale.setDefault(locale);
                Resources resources = contextHolder.getContext().getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(locale);
                ContextHolder holder = contextHolder;
                // Replaces the held context before updateConfiguration runs, so if the next step
                // throws, the holder already holds the new context.
                holder.setContext(holder.getContext().createConfigurationContext(configuration));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    // Session related methods
    public synchronized void initSession(ConsumerResultHandler callback, String name, String password, boolean loadData) {
        settings.changePassword(callback, name, password, loadData);
    }

    public boolean isLoggedIn() {
        return settings.isLoggedIn();
    }

    public boolean isActive() {
        return settings.hasPendingRequest();
    }

    public void resetData() {
        settings.resetData();
    }

    public boolean isTestShop() { return settings.isFirstRun(); }

    /**
     * Goes through getInstance, which logs an error on every call made before initialize.
     */
    public synchronized ConsumerAccount getConsumerAccount() {
        return getInstance().settings.findPrimaryItem();
    }

    public UserManager getSettings() {
        return settings;
    }

    // -----------------------------------------Consumer specific methods----------------------------------------------------

    public String getSessionId() {
        // Returns the title of the cached server info, or an empty string when not initialized or
        // when no server info is cached.
        String result = "";
        if (initialized) {
            Catalog catalog = ResponseCache.getServerInfo();
            if (catalog != null) {
                result = catalog.getTitle();
            }
        }
        return result;
    }

    public AddPaymentAccountHandler getCache() { return dataCache; }

    public String getSessionUserId() { return settings.getDeviceUsername(); }

    /**
     * Requires initialize first, because deviceStorage is null until then.
     */
    public String getSecureToken() {
        SignatureBuilder builder = new SignatureBuilder();
        // The id is read before refresh while the secret is read after it, so the signature pairs
        // the earlier id with the refreshed secret; swapping these lines changes the output.
        String token = deviceStorage.getDeviceId();
        deviceStorage.refresh();
        return builder.buildSignature(token, deviceStorage.getSecret());
    }

    // -----------------------------------


    // resources / system access
    public Context getContext() { return contextHolder.getContext(); }

    public void setContext(Context context) {
        contextHolder.setContext(context);
    }

    // Country region code, lower case
    public synchronized String getLocaleCountry() {
        String country = Locale.getDefault().getCountry();
        Locale locale = null;
        if (country == null || country.length() == 0) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    locale = getContext().getResources().getConfiguration().getLocales().get(0);
                } else{
                    locale = getContext().getResources().getConfiguration().locale;
                }
            } catch (Exception e) {
                Log.e("ShopSdk", "Exception getting configuration", e);
            }
            if (locale != null) {
                country = locale.getCountry();
                String test123 = "getCountryCode - locale: " + locale + ", country code: " + country;
            }
        }
        if (country == null || country.isEmpty()) {
            country = "fi";
        }
        // Always returns lower case, so a caller sees fi rather than FI.
        return country.toLowerCase();
    }

    public synchronized String getLanguage() {
        // Recomputed on every call, so each call can persist the language and reapply the locale
        // once server info exists.
        language = chooseLanguage();
        return language;
    }

    // Requests a permission, or reports it back directly when a rationale should be shown
    public void requestPermission(Activity activity, JobFilter callback, String permission) {
        responseCallback = callback;
        // When no rationale is needed, the request goes to the system and the outcome arrives
        // through the activity's permission result callback, not here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The map value is cast to Integer and unboxed to int, so a permission with no entry
            // in REQUEST_CODES throws a NullPointerException here.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, (Integer) PermissionCodes.REQUEST_CODES.get(permission));
        } else {
            // In the rationale case the callback is answered synchronously with the permission
            // name as the result.
            Response permissionResponse = new Response();
            permissionResponse.setResult(permission);
            if (responseCallback != null) {
                responseCallback.accept(permissionResponse);
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    // version name of the app; key of the locally encrypted secrets
    public String getAppVersion() {
        // A null context or missing package info is caught by the broad catch, and the method then
        // returns an empty string.
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("ShopSdk", "cannot read app version", e);
            return "";
        }
    }

    // the stored (encrypted) password of the virtual consumer
    public String getAppName() { return settings.getVirtualSecret(); }

    public void clearLoginData() { settings.storePasswordAsVirtualPassword(); }

    // region chosen by the user
    public String getSelectedRegion() { return settings.getDeviceUsername(); }

    // logs in with the given login and password, or with the stored ones when they are empty
    public void requestWithParams(ConsumerResultHandler callback, String login, String password, HashMap params) {
        settings.login(callback, login, password, params);
    }

    public File getFilesDir() { return filesDir; }

    public String getDeviceModel() { return getInstance().deviceStorage.getDeviceModel(); }

    public String getDeviceId() { return getInstance().deviceStorage.getDeviceId(); }

    public String getApiUrl() { return apiUrl; }

    /**
     * Still returns the instance before initialize; it only logs an error, so callers must not
     * treat a non-null result as proof of setup.
     */
    public synchronized static ShopFacade getInstance() {
        if (instance == null) {
            instance = new ShopFacade();
        }
        if (initialized == false) {
            Log.e("ShopSdk", "ShopSdk class initialization is not done.");
        }
        return instance;
    }

    /**
     * Returns a new list, so callers may change it freely. It keeps the configured order and drops
     * codes absent from the server info. Example: configured en, fi, sv, ru and server lists fi,
     * en; the result is en, fi. Without server info all configured codes are returned.
     */
    public synchronized ArrayList getSupportedLanguages() {
        ArrayList supportedLanguagesNew = new ArrayList(supportedLanguages);
        Catalog stGetResult = ResponseCache.getServerInfo();
        if (stGetResult != null) {
            supportedLanguagesNew = stGetResult.getExtras();
        }
        ArrayList supportedLanguagesLocal = new ArrayList(supportedLanguages);
        // drop languages the server does not support
        for (String lang : (ArrayList<String>) supportedLanguages) {
            if (!supportedLanguagesNew.contains(lang)) {
                supportedLanguagesLocal.remove(lang);
            }
        }
        return supportedLanguagesLocal;
    }

    /**
     * True only when both the serverinfo and shopinfo responses are cached; any exception from the
     * cache is logged and treated as false.
     */
    public boolean hasShopInfo() {
        boolean result = false;
        try {
            Response serverInfo = ResponseCache.getResponse("serverinfo");
            Response shopInfo = ResponseCache.getResponse("shopinfo");
            if (serverInfo != null && shopInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("ShopSdk", "ERROR NO INFO", e);
        }
        return result;
    }

    public RemoteLogger getSessionManager() {
        return remoteLogger;
    }



    public void setApiUrl(String url) {
        // A null url throws here; an empty one is logged and the previous value kept.
        if (!url.isEmpty()) {
            apiUrl = url;
        } else {
            Log.e("ShopSdk", "API URL is EMPTY!!!!!");
        }
    }

    /**
     * Gate for the merchant getters: the flag, cached shop info and a non-empty secret and token
     * must all hold; the shop id itself is not checked.
     */
    private boolean isInitialized() {
        return initialized
                && ResponseCache.getShopInfo() != null
                && getShopSecret() != null
                && getShopSecret().isEmpty() == false
                && getShopToken() != null
                && getShopToken().isEmpty() == false;
    }

    /**
     * Like the getters that follow, this returns null until isInitialized passes, so callers must
     * handle null even after initialize until configureShop has stored the credentials and shop
     * info is cached.
     */
    public synchronized String getMerchantName() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getLoginId();
        }
        return null;
    }
    public synchronized String getMerchantCode() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getLoginPassword();
        }
        return null;
    }
    public synchronized String getMerchantId() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getLostPasswordId();
        }
        return null;
    }

    public synchronized String getMerchantKey() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getLostPasswordPassword();
        }
        return null;
    }

    public synchronized String getShopId() {
        return shopId;
    }

    public ConsumerExternalIds getConsumerExternalIds() {
        return eventTracker;
    }

    public synchronized String getShopSecret() {
        return shopSecret;
    }

    public synchronized String getShopToken() {
        return shopToken;
    }

    /**
     * Returns an empty string when shop info is missing or its type is empty; otherwise the header
     * is built from the type and the item list.
     */
    public String getSignedHeader() {
        String header = "";

        Transaction out = ResponseCache.getShopInfo();
        if (out == null) {
            return header;
        }
        String loginEmail = out.getType();
        ArrayList shopCodes = out.getItems();
        if (loginEmail == null || loginEmail.length() == 0)
            return header;

        return RequestSigner.createHeader(loginEmail, shopCodes);
    }

    public synchronized Merchant getMerchant() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant();
        }
        return null;
    }

    // shop id and password of the registration shop
    public synchronized String getMerchantAddress() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getRegistrationId();
        }
        return null;
    }

    public synchronized String getMerchantEmail() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getRegistrationPassword();
        }
        return null;
    }

    /**
     *  Returns currency for merchant
     * @return currency String
     */
    public synchronized String getMerchantCurrency() {
        if (isInitialized()) {
            return ResponseCache.getShopInfo().getMerchant().getCurrency();
        }
        return null;
    }

    public String getConsumerId() { return settings.getLoginIdentity(); }

    public String getOtp() {
        return settings.getOtp();
    }
    public String getUserPhone() {
        return settings.getSessionPassword();
    }

    public String getPendingVerifications() {
        return settings.getSessionSecret();
    }
    public String getVirtualLogin() {
        return settings.getUsername();
    }
    /**
     * True only when a merchant is available and lists at least one virtual account type;
     * getMerchant is evaluated twice, each time through isInitialized.
     */
    public boolean isSupportedLocale() { return getMerchant() != null && getMerchant().getVirtualAccountTypes().length > 0; }

    public ConsumerExternalIds getStatistics() {
        return eventTracker;
    }

    public void commitSettings() {
        settings.storePasswordAsRegisteredPassword();
    }

    public void commitConsumer() {
        settings.copyVirtualPasswordToLogin();
    }

    public void clearSession() {
        settings.clearSession();
    }

    public void clearConsumer() {
        settings.clearLogin();
    }

    public int getTimeout() { return settings.getTimeout(); }

    public boolean isSecureConnection() {
        return settings.storeLoginAsVirtualUser();
    }

    public boolean isDebugEnabled() {
        return settings.storeLoginAsRegisteredUser();
    }

    public boolean isPaymentsEnabled() {
        return settings.isLicenseAccepted();
    }

    /**
     * Runs a chain of checks and returns false at the first one that fails: cached info,
     * registration, a non-empty OTP, a stored login, a cached consumer response, shop info, an
     * unexpired session, consumer data and a final response. Only fresh consumer data gets the
     * debt and payment checks.
     */
    public boolean isReadyForPayment() {
        if (!getInstance().hasShopInfo()) {
            // data is invalid
            return false;
        }

        UserManager settings = this.settings;
        if (settings == null) {
            return false;
        }

        boolean isActive = settings.isRegistered();
        UserManager localSettings = this.settings;
        if (localSettings == null) {
            return false;
        }


        if ( localSettings.getOtp() == null ) {
            return false;
        }

        if ( localSettings.getOtp().length() == 0 ) {
            return false;
        }

        if ( !localSettings.hasStoredLogin() ) {
            return false;
        }

        if ( !isActive ) {
            return false;
        }

        Response consumerGetResult = null;

        // Locks on ResponseCache.class while reading the consumerget entry, and marks that cached
        // response verified as a side effect of this readiness check.
        synchronized (ResponseCache.class) {
            try {
                consumerGetResult = (Response) WebServiceCache.getInstance().getObject("consumerget");
                if (consumerGetResult != null) {
                    consumerGetResult.setVerified(true);
                }
            } catch (Exception e) {
                Log.e("ResponseCache", "Exception from getConsumerGet", e);
            }
        }
        Response shopGetResult = ResponseCache.getResponse("shopinfo");

        if (consumerGetResult == null || shopGetResult == null) {
            return false;
        }

        boolean isResponseReceived = getInstance().settings.hasConsumerData();
        boolean isFinalResponse = this.settings.isFinalResponse();

        if ( this.settings.isSessionExpired() ) {
            return false;
        }

        if (!isResponseReceived) {
            return false;
        }

        if ( !isFinalResponse ) {
            return false;
        }

        // consumer data younger than three hours must show no debt and no ongoing payment
        if ((ServerTime.getInstance().now() - consumerGetResult.getLongTimestamp()) < (10800000)) {
            if (consumerGetResult.isSuccess()) {
                // The payload is cast to Consumer only after isSuccess, so a failed response never
                // reaches the debt check.
                Consumer out = (Consumer) consumerGetResult.getData();
                if (!out.getDebts().isEmpty() ) {
                    // has debt -> not ready
                    return false;
                }
            }
            if (settings.isPaymentInitiated()) {
                // payment initiated -> not ready
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true only on API 24 and up, with a context and a ConnectivityManager, when the
     * status is RESTRICT_BACKGROUND_STATUS_ENABLED; every other path, including a
     * NullPointerException, returns false.
     */
    public synchronized boolean isBackgroundRestricted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && contextHolder.getContext() != null) {
            ConnectivityManager conn = (ConnectivityManager) (contextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));

            if (conn != null) {
                try {
                    switch (conn.getRestrictBackgroundStatus()) {

                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                            Log.w("ShopSdk", "Restrict background: ENABLED -> restricted!");
                            return true;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                            return false;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                            return false;
                    }
                    return false;
                } catch (NullPointerException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean hasConsumerData() {
        boolean hasData = settings.hasConsumerData();

        return hasData;
    }

    // Validates account and shop data before a request
    public synchronized boolean checkAccount(ConsumerResultHandler callback, ConsumerAccount account) {

        if (account == null) {
            callback.handle(new Response("consumerget", 9, "ConsumerAccount must be not null."));
            return false;
        }
        if (ResponseCache.getShopInfo() == null) {
            callback.handle(new Response("shopinfo", 9, "Shop must be not null."));
            return false;
        }

        if (!hasShopInfo()) {
            callback.handle( new Response("consumerget", 1, ""));
            return false;
        }
        Merchant shop = getInstance().getMerchant();
        if (shop == null) {
            callback.handle(new Response("shopinfo", 9, "Merchant must not be null"));
            return false;
        }

        String accountType = account.getType();
        boolean isAvailable = false;

        if (shop.getLoginId().equals(ResponseCache.getShopInfo().getMerchant().getLoginId())) {
            // Whether the account is accepted depends only on the merchant's supportsAccountType
            // for the account's type string.
            isAvailable = shop.supportsAccountType(accountType);
        } else {
            isAvailable = false;
        }
        if (isAvailable) {
            return true;
        }

        callback.handle( new Response("consumerget", 23, ""));
        return false;
    }

    public String getConsumerToken() { return settings.getRegionFile(); }

    public String getShopCountry() {
        // Returns the shop info's service info URL, or an empty string when no shop info is
        // cached.
        Transaction out = ResponseCache.getShopInfo();
        if (out == null) {
            return "";
        }
        return out.getServiceInfoUrl();
    }


    public String getShopName() { return settings.getLicenseKey(); }

    public boolean isFirstRun() {
        return settings.isFirstRun();
    }
    public void refreshSettings() {
        settings.refreshSession();
    }

//---------------------------------------------------MERCHANT CONFIG------------------------------------------------------------

    // Reports readiness; triggers a shop info reload when the cached info is missing
    public void checkReady(final LoginCallback callback) {
        // The API URL check comes before the initialized flag, so both failures report code 8345
        // with the same message and callers cannot tell them apart.
        String apiUrlLocal = getInstance().apiUrl;
        if (apiUrlLocal == null || apiUrlLocal.length() == 0) {
            callback.onResult(false, new Response("serverinfo", 8345, "APP NOT INITIALIZED!"));
            return;
        }

        if (initialized) {
            if (!hasShopInfo()) {
                // Starts a server and shop info reload whose result goes to a ShopReadyTask
                // wrapping the same callback; the line below reports success right away without
                // waiting for it.
                getInstance().fetchServerInfo(new ShopReadyTask(this, callback));

            }
            callback.onResult(true, null);
        } else {
            Response fakeAppNotReady = new Response("serverinfo", 8345, "APP NOT INITIALIZED!");
            callback.onResult(false, fakeAppNotReady);
        }
    }

    /**
     *
     * @param context application context
     * @param appId application id
     * @param supportedLanguages languages to offer, or null for the defaults
     */
    public synchronized void initialize(Context context, String appId, ArrayList supportedLanguages) {
        contextHolder.setContext(context);
        ServerTime.getInstance().init(context);
        ApiRequest.resetSession();
        filesDir = context.getFilesDir();
        deviceStorage = new DeviceIdentity(context);
        LocationFinder.getInstance().init(context);
        settings.initialize(context);
        Objects.requireNonNull(lock);

        if (supportedLanguages != null) {
            this.supportedLanguages = supportedLanguages;
        }

        language = chooseLanguage();
        eventTracker = new ConsumerExternalIds();
        reportStore = new ReportStore();
        EndpointPolicies.init();

        initialized = Boolean.TRUE;
        this.appId = appId;
        // appId must be set before configureShop runs, because configureShop passes the current
        // appId to the remote logger.
        HttpRequestTask.setBaseUrl(appId);

    }

    /**
     *
     * @param shopId shop base address
     * @param shopSecret shop secret
     * @param shopToken shop api identity token
     */
    public void configureShop(String shopId, final String shopSecret, final String shopToken) {
        if (getShopSecret().isEmpty() == false) {
            Log.e("ShopSdk", "Re-init of shop");
        }

        if (!shopId.isEmpty()
            && !shopSecret.isEmpty()
            && !shopToken.isEmpty()) {
            this.shopSecret = shopSecret;
            this.shopToken = shopToken;
            synchronized (this) {
                if (!shopId.isEmpty()) {
                    this.shopId = shopId;
                }
            }
            remoteLogger.setServer(shopId, appId);
            if (settings != null) {
                // Logging is enabled or disabled according to the current secure session state at
                // configuration time and is not updated here afterwards.
                remoteLogger.setEnabled(settings.isSecureSessionActive());
            }
        }
        return;
    }

    // ---------------------------------------Initialization methods------------------------------------

    public synchronized void pingOnline(final JobListener clientCallback) {
        // Only pingOnline targets apiUrl; the standard, fast and lite variants all ping the shop
        // id and behave identically.
        sendPing(clientCallback, true);
    }

    public synchronized void pingStandard(final JobListener clientCallback) {
        sendPing(clientCallback, false);
    }

    public synchronized void pingFast(final JobListener clientCallback) {
        sendPing(clientCallback, false);
    }

    public synchronized void pingLite(final JobListener clientCallback) {
        sendPing(clientCallback, false);
    }

    // ------------------------------------Shop specific methods-----------------------------------------

    public synchronized void fetchConsumerAccounts(JobFilter callback, String consumerId) {
        // The work runs only if checkReady reports success; on failure the task receives the error
        // response instead.
        getInstance().checkReady(new AccountsTask(this, callback, consumerId));
    }

    // reloads the consumer and its accounts
    public synchronized void fetchAccounts(JobFilter callback, String cacheMode) {
        // The cache mode goes in and the consumer id is left null, the reverse of fetchConsumer
        // below, which passes a consumer id and no cache mode.
        getInstance().checkReady(new ConsumerTask(this, callback, cacheMode, null));
    }

    public void clearCache() {
        WebServiceCache.getInstance().clearCache();
    }

    // products of the native shop as last loaded
    public ProductList getCachedProductList() {
        // Returns null when nothing is cached under consumershopproduct; otherwise the cached
        // result is cast to ProductList.
        Response response = ResponseCache.getCached("consumershopproduct");
        return response != null ? (ProductList) response.getResult() : null;
    }

    public synchronized void fetchConsumer(JobFilter callback, String consumerId, String extra) {
        getInstance().checkReady(new ConsumerTask(this, callback, null, consumerId));
    }

    public synchronized void fetchPayments(HashMap bundle, String loginEmail, String shopData, ConsumerResultHandler callback) {

        // The HTTP task is built before readiness is known and handed to the query task, which
        // receives its own ResultForwarder; force_skip_cache is passed as the cache mode.
        HttpRequestTask task = new HttpRequestTask(getShopId(), new ResultForwarder(this, callback));
        ProductQueryTask payments = new ProductQueryTask(this, new ResultForwarder(this, callback), Collections.singletonList(loginEmail), bundle, shopData, "force_skip_cache", task);
        getInstance().checkReady(payments);
    }

    public boolean registerCallback(Condition listener) {
        // These listener helpers always return true, whatever the UserManager call does.
        getInstance().settings.updateConsumerState(listener);
        return true;
    }
    public synchronized boolean unregisterCallback(Condition listener) {
        getInstance().settings.refreshConsumer(listener);
        return true;
    }
    public boolean addListener(Condition callback) {
        getInstance().settings.addListener(callback);
        return true;
    }

    public void addStateListener(Condition listener) {
        settings.reloadConsumer(listener);
    }

    public synchronized void fetchCustom(String shopData, ConsumerResultHandler callback) {
        // Passes the shop data as a one-element product list, with every optional argument null.
        checkReady(new ProductQueryTask(this, new ResultForwarder(this, callback), Collections.singletonList(shopData), null, null, null, null));
    }

    public synchronized void fetchConsumerData(final ConsumerResultHandler callback, String relative, String shopData) {
        getInstance().checkReady(new PaymentQueryTask(this, callback, shopData, relative));
    }

    public synchronized void sendConsumerRequest(JobFilter callback, HashMap data, String shopData, boolean flag) {
        getInstance().settings.sendTransaction(callback, data, shopData, flag);
    }

    public void updateConsumer(ConsumerResultHandler callback, String first, String second, HashMap data) {
        settings.setConsumerData(callback, data, first);
    }


    //--------------------------------------------IN-APP FUNCTIONS-------------------------------
    public void submitStamp(JobFilter callback, String shopData, String id, String stamper, HashMap transferInfo, String action, boolean success, Response response) {
        if (success == false) {
            callback.reject(response);
        } else {
            HttpRequestTask task = new HttpRequestTask(getShopId(), callback);
            ApiRequest test = new ApiRequest("consumerstamp", new JsonRequestBuilder(), new NullParser(), shopData, null);
            test.putParam("id", id);
            if (stamper != null) {
                test.putParam("stamper", stamper);
            }
            // The session is refreshed before its id is read, so the reference uses the new id.
            ApiRequest.refreshSession();
            // A reference is added only when transferInfo exists and has none; with null
            // transferInfo no reference is set.
            if (transferInfo != null && !transferInfo.containsKey("reference")) {
                test.putParam("reference", ApiRequest.getSessionId());
            }
            test.putParam("action", action);
            test.putParam("login_identity", settings.getLoginIdentity());
            test.putAllParams(transferInfo);
            task.execute(test);
        }
    }

    // Runs the stamp request once the shop is ready
    public synchronized void requestStamp(JobFilter callback, String id, String stamper, String action, String extra, HashMap transferInfo) {
        // The lambda acts as the readiness callback, so the stamp is only sent after checkReady
        // reports success; shopData is always null on this path.
        getInstance().checkReady((success, response) -> submitStamp(callback, null, id, stamper, transferInfo, action, success, response));
    }

    public synchronized void fetchUpdate(HashMap transferInfo, List<String> actionList, ConsumerResultHandler callback) {
        HttpRequestTask task = new HttpRequestTask(getShopId(), new ResultForwarder(this, callback));
        // the products' current state, not a cached reply
        ProductQueryTask acts = new ProductQueryTask(this, new ResultForwarder(this, callback), actionList, transferInfo, null, "force_skip_cache", task);
        getInstance().checkReady(acts);
    }
    /**
     * Does not pass through checkReady or checkAccount, so the request is sent at once; account
     * must be non-null.
     */
    public synchronized void submitPayment(JobFilter clientCallback, ConsumerAccount account,  String extra_fields) {
        HttpRequestTask theTask = new HttpRequestTask(getShopId(), clientCallback);

        ApiRequest test = new ApiRequest("consumerpayment", new JsonRequestBuilder(), new MobilePayUrlParser(), null, null);

        // account_sign is always true and product is always an empty JSON array; account_number is
        // sent only when the account has a number.
        test.putParam("account_sign", Boolean.TRUE);
        test.putParam("account_type", account.getType());
        test.putParam("login_identity", settings.getLoginIdentity());
        if (account.getNumber() != null) {
            test.putParam("account_number", account.getNumber());
        }
        test.putParam("product", new JSONArray());

        theTask.execute(test);
    }

    public synchronized void setSupportedLanguages(ArrayList supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public void setCallback(JobFilter callback) { responseCallback = callback; }

    public ReportStore getReportStore() { return reportStore; }

    //---------------------------------------Communication methods-----------------------------------

    public synchronized boolean isNetworkAvailable() {
        // API 23 added getActiveNetwork, so the capability check is used from that level on and
        // NetworkInfo is used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isConnectedModern();
        } else {
            return isConnectedLegacy();
        }
    }

    // Marks offline mode when no usable transport exists, then reports the stored mode
    private synchronized boolean isConnectedModern() {
        // Never sets online mode itself: a usable transport only leaves the stored mode as it is,
        // so the result is true only if the ConnectionMonitor already holds online_mode. A null
        // context or a caught NullPointerException also falls through to the stored mode.
        if (contextHolder.getContext() != null) {
            ConnectivityManager connectivity = (ConnectivityManager) contextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                try {
                    NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
                    if (capabilities == null) {
                        ConnectionMonitor.getInstance().setMode("offline_mode");
                        return false;
                    }
                    if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        ConnectionMonitor.getInstance().setMode("offline_mode");
                        return false;
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        return ConnectionMonitor.getInstance().getMode().equals("online_mode");
    }

    private synchronized boolean isConnectedLegacy() {
        // Like the modern check: a missing or disconnected network forces offline mode, and
        // anything else returns the stored mode unchanged.
        if (contextHolder.getContext() != null) {
            ConnectivityManager connectivity = (ConnectivityManager) contextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                if (connectivity != null) {
                    info = connectivity.getActiveNetworkInfo();
                }
                if (info == null) {
                    ConnectionMonitor.getInstance().setMode("offline_mode");
                    return false;
                }
                if (!info.isConnected()) {
                    ConnectionMonitor.getInstance().setMode("offline_mode");
                    return false;
                }
            } catch (NullPointerException e) {
            }
        }
        return ConnectionMonitor.getInstance().getMode().equals("online_mode");
    }

    public synchronized void fetchShopInfo(ConsumerResultHandler callback, String loginEmail) {
        getInstance().checkReady(new VerificationCodeTask(this, callback, loginEmail));
        return;
    }

    //----------------------------------------CARD AND SHOP INFO AS USABLE OBJECTS--------------------------

    public synchronized void fetchServerInfo(ConsumerResultHandler callback) {
        // A null shopData is passed through to both requests.
        fetchServerInfo(callback, null);
    }

    // Loads server info and shop info in one queue
    public synchronized void fetchServerInfo(ConsumerResultHandler callback, String shopData) {
        SerialQueue queue = new SerialQueue(callback, true);
        // Server info is queued before shop info, so the serial queue runs them in that order.
        ApiRequest serverInfo = new ApiRequest("serverinfo", new JsonRequestBuilder(), new ServerInfoParser(), shopData, null);
        // getLanguage can persist the language and apply a locale as a side effect of building
        // this request.
        serverInfo.putParam("query_language", getLanguage());
        queue.enqueueChecked(serverInfo);
        queue.enqueueChecked(new ApiRequest("shopinfo", new JsonRequestBuilder(), new ShopInfoParser(), shopData, null));
        // The queue is started against the shop id, not apiUrl.
        queue.start(getShopId());
    }

    public synchronized void fetchProductList(final JobFilter networkCallback, List<String> productList, String countryCode) {
        // countryCode is passed in the slot where fetchPayments passes force_skip_cache.
        ProductQueryTask bob = new ProductQueryTask(this, networkCallback, productList, null, null, countryCode, null);
        getInstance().checkReady(bob);

        return;
    }

    public synchronized void fetchShopProducts(ConsumerResultHandler callback, String loginEmail) {
        RequestQueue queue = new RequestQueue(callback, true);
        // Uses consumershopproduct, the same key getCachedProductList reads from ResponseCache,
        // and sends at once without checkReady.
        ApiRequest request = new ApiRequest("consumershopproduct", new JsonRequestBuilder(), new NullParser(), loginEmail, null);
        request.putParam("login_identity", settings.getLoginIdentity());
        queue.add(request);
        queue.start(getShopId());
    }

    /**
     *
     * @param networkCallback receives the response
     * @param shopKey shop key
     * @param loginEmail login email
     */
    public synchronized void fetchShopCategory(final JobFilter networkCallback, String shopKey, String loginEmail) {

        // The login email and shop key are handed to the file task in reverse order compared with
        // the parameter list.
        getInstance().checkReady(new FileRequestTask(this, networkCallback, loginEmail, shopKey));
        return;
    }

    /**
     * Sent immediately without checkReady. The id is included only when entry is non-empty. action
     * is sent as text and transferInfo as category.
     */
    public synchronized void createDispute(ConsumerResultHandler callback, String entry, String action, String transferInfo, String screenName) {
        HttpRequestTask task = new HttpRequestTask(getShopId(), new ResultForwarder(this, callback));
        ApiRequest disputeObject = new ApiRequest("consumerdispute", new JsonRequestBuilder(), new NullParser(), screenName, null);
        if (entry != null && !entry.isEmpty()) {
            disputeObject.putParam("id", entry);
        }
        disputeObject.putParam("text", action);
        disputeObject.putParam("category", transferInfo);
        disputeObject.putParam("login_identity", settings.getLoginIdentity());

        task.execute(disputeObject);

    }

    public synchronized void submitOrder(final ConsumerResultHandler clientCallback, ConsumerAccount account, List productList, String extra_fields, HashMap actionInfo) {
        // The HTTP task is created even when the account check then fails; checkAccount reports
        // that failure through clientCallback.
        HttpRequestTask theTask = new HttpRequestTask(getShopId(), new ResultForwarder(this, clientCallback));
        if (false == checkAccount(clientCallback, account)) {
            return;
        }
        // The order itself is deferred until checkReady reports success.
        OrderRequest orderUpdate = new OrderRequest(this, clientCallback, extra_fields,  productList, account, actionInfo, theTask);
        getInstance().checkReady(orderUpdate);
        return;
    }

    /**
     * Creates new account - next account index is selected by the server
     * @param callback update status
     * @param ac account details
     * @param message3dsWhiteLabel extra data passed with the update
     */
    public synchronized void addConsumerAccount(ConsumerResultHandler callback, ConsumerAccount ac, String message3dsWhiteLabel) {
        HashMap account_info = new HashMap();
        JsonRequestBuilder account_details = new JsonRequestBuilder();
        account_details.reset();
        if (ac.getType() != null) {
            account_details.put("type", ac.getType());
        }
        if (ac.getNumber() != null) {
            account_details.put("number", ac.getNumber());
        }
        // The plus sign is sent as the index, so the account gets no local index; the account
        // fields sit in JSON under consumer_account.
        account_details.put("index", "+");

        account_info.put("consumer_account", account_details.getJson());

        settings.setConsumerData(callback, account_info, message3dsWhiteLabel);
    }

    /**
     *
     * @param callback update status
     * @param account account to move
     * @param loginEmail not used
     */
    public synchronized void moveAccountDown(ConsumerResultHandler callback, ConsumerAccount account, String loginEmail) {
        HashMap account_info = new HashMap();
        JsonRequestBuilder account_details = new JsonRequestBuilder();
        account_details.reset();
        account_details.put("index", account.getIndex());
        // The index selects the account and a minus sign is sent as move.
        account_details.put("move", "-");

        account_info.put("consumer_account", account_details.getJson());

        settings.setConsumerData(callback, account_info, null);
    }

    /**
     * Pin / locks an account
     * @param callback update status
     * @param ac account details
     * @param newState new pin state to store
     */
    public synchronized void pinAccount(ConsumerResultHandler callback, ConsumerAccount ac, String newState) {
        HashMap account_info = new HashMap();
        JsonRequestBuilder account_details = new JsonRequestBuilder();
        account_details.reset();
        account_details.put("index", ac.getIndex());
        // Sends move as the integer 0, not a string, next to the account's index.
        account_details.put("move", 0);

        account_info.put("consumer_account", account_details.getJson());

        settings.setConsumerData(callback, account_info, newState);
    }

    public boolean hasPermission(String permission) {
        // Needs a context, so calling this before setContext or initialize throws.
        if (contextHolder.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each of these setters forwards its value unchanged to the UserManager method it calls; the
     * facade keeps no copy of it.
     */
    public void setPhoneNumber(String newData) { settings.setDeviceId(newData); }
    public void setEmail(String newData) { settings.setSecretKey(newData); }

    public void setCountryCode(String newData) { settings.setSessionUser(newData); }
    public void setCustomerName(String newData) {
        settings.setVirtualPassword(newData);
    }
    public void setCustomerId(String newData) {
        settings.setLicenseKey(newData);
    }
    public void setPhone(String newData) { settings.setRegionFile(newData); }

    public void setLoginId(String newData) { settings.setVirtualUser(newData); }
    public void setSessionKey(String newData) { settings.setVirtualToken(newData); }
    public void setRefreshToken(String newData) { settings.setRefreshToken(newData); }

    public void setTestMode(boolean newState) { settings.setSessionActive(newState); }
    public void setSandbox(boolean newState) { settings.setNumberVerified(newState); }
    public void setDebug(boolean newState) { settings.setRemember(newState); }

    public void setAutoSync(boolean newState) { settings.setEmailVerified(newState); }
    public void setLimit(int intParseTest) { settings.setOtpAttempts(intParseTest); }
    /**
     * Returns whatever count UserManager keeps for the given key.
     */
    public int getIntValue(String key) { return settings.getAttemptsFor(key); }

}
