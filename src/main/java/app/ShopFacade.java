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
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import app.order.RequestQueue;
import app.order.SerialQueue;
import app.payment.license.AddPaymentAccountHandler;
import app.payment.license.ConsumerExternalIds;
import app.report.ReportStore;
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

import lib.support.text.strings.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

public final class ShopFacade {
    private static Boolean initialized = Boolean.FALSE;

    private String language;

    private static ShopFacade instance;
    private String shopId = "";
    private String shopSecret = "";
    private String shopToken = "";
    private String apiUrl = "";

    private JobFilter responseCallback;
    private File filesDir;
    private DeviceIdentity deviceStorage = null;
    private AddPaymentAccountHandler dataCache = new AddPaymentAccountHandler();
    private RemoteLogger sessionManager = new RemoteLogger();
    private String appId = "";
    private ConsumerExternalIds eventTracker = null;
    private ContextHolder contextHolder = new ContextHolder();

    private ReportStore reportStore = null;

    private ArrayList supportedLanguages = new ArrayList();
    private UserManager settings = new UserManager();
    private SessionLists lock = new SessionLists();

    protected ShopFacade() {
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
        String u = url.endsWith("/") ? StringUtils.newBuilder(url).append("ping").toString() : StringUtils.newBuilder(url).append("/ping").toString();
        new PingResponseHandler(u, new PingCallback(this, clientCallback) ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private synchronized String chooseLanguage() {
        String language_new = null;
        String language_user = null;
        String language_locale = null;

        Catalog stGetResult = ResponseCache.getCatalog();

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
            ArrayList<String> stResultLangs = stGetResult.getLanguages();
            for (String lang : (ArrayList<String>) supportedLanguages) {
                if (!stResultLangs.contains(lang)) {
                    suppoterted_languages_local.remove(lang);
                }
            }
        } else {
            suppoterted_languages_local = supportedLanguages;
        }

        // Fill list with fallback language
        if (suppoterted_languages_local.isEmpty()) {
            suppoterted_languages_local.add("en");
        }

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

    private void applyLocale(String languageCode) {
        if (contextHolder.getContext() != null) {
            try {
                Locale locale = new Locale(languageCode);
                Locale.setDefault(locale);
                Resources resources = contextHolder.getContext().getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(locale);
                ContextHolder holder = contextHolder;
                holder.setContext(holder.getContext().createConfigurationContext(configuration));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    // Session related methods
    public synchronized void initSession(ConsumerResultHandler callback, String name, String password, boolean loadData) {
        settings.initSession(callback, name, password, loadData);
    }

    public boolean isLoggedIn() {
        return settings.isLoggedIn();
    }

    public boolean isActive() {
        return settings.isActive();
    }

    public void resetData() {
        settings.resetData();
    }

    public boolean isTestShop() { return settings.isTestShop(); }

    public synchronized ConsumerAccount getConsumerAccount() {
        return getInstance().settings.getConsumerAccount();
    }

    public UserManager getSettings() {
        return settings;
    }

    // -----------------------------------------Consumer specific methods----------------------------------------------------

    public String getSessionId() {
        String result = "";
        if (initialized) {
            Catalog catalog = ResponseCache.getCatalog();
            if (catalog != null) {
                result = catalog.getSessionId();
            }
        }
        return result;
    }

    public AddPaymentAccountHandler getCache() { return dataCache; }

    public String getSessionUserId() { return settings.getSessionUserId(); }

    public String getSecureToken() {
        SignatureBuilder builder = new SignatureBuilder();
        String token = deviceStorage.getDeviceId();
        deviceStorage.refresh();
        return builder.sign(token, deviceStorage.getSecret());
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
        return country.toLowerCase();
    }

    public synchronized String getLanguage() {
        language = chooseLanguage();
        return language;
    }

    // Requests a permission, or reports it back directly when a rationale should be shown
    public void requestPermission(Activity activity, JobFilter callback, String permission) {
        responseCallback = callback;
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, (Integer) PermissionCodes.REQUEST_CODES.get(permission));
        } else {
            Response permissionResponse = new Response();
            permissionResponse.setPermission(permission);
            if (responseCallback != null) {
                responseCallback.onResult(permissionResponse);
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public File getFilesDir() { return filesDir; }

    public String getDeviceModel() { return getInstance().deviceStorage.getDeviceModel(); }

    public String getDeviceId() { return getInstance().deviceStorage.getDeviceId(); }

    public String getApiUrl() { return apiUrl; }

    public synchronized static ShopFacade getInstance() {
        if (instance == null) {
            instance = new ShopFacade();
        }
        if (initialized == false) {
            Log.e("ShopSdk", "ShopSdk class initialization is not done.");
        }
        return instance;
    }

    public synchronized ArrayList getSupportedLanguages() {
        ArrayList supportedLanguagesNew = new ArrayList();
        Catalog stGetResult = ResponseCache.getCatalog();
        if (stGetResult != null) {
            supportedLanguagesNew = stGetResult.getLanguages();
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
        return sessionManager;
    }



    public void setApiUrl(String url) {
        if (!url.isEmpty()) {
            apiUrl = url;
        } else {
            Log.e("ShopSdk", "API URL is EMPTY!!!!!");
        }
    }

    private boolean isInitialized() {
        return initialized
                && ResponseCache.getTransaction() != null
                && getShopSecret() != null
                && getShopSecret().isEmpty() == false
                && getShopToken() != null
                && getShopToken().isEmpty() == false;
    }

    public synchronized String getMerchantName() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getName();
        }
        return null;
    }
    public synchronized String getMerchantCode() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getCode();
        }
        return null;
    }
    public synchronized String getMerchantId() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getId();
        }
        return null;
    }

    public synchronized String getMerchantKey() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getKey();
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

    public String getSignedHeader() {
        String header = "";

        Transaction out = ResponseCache.getTransaction();
        if (out == null) {
            return header;
        }
        String loginEmail = out.getLoginEmail();
        ArrayList shopCodes = out.getShopCodes();
        if (loginEmail == null || loginEmail.length() == 0)
            return header;

        return RequestSigner.createHeader(loginEmail, shopCodes);
    }

    public synchronized Merchant getMerchant() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant();
        }
        return null;
    }

    public synchronized String getMerchantEmail() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getEmail();
        }
        return null;
    }

    /**
     *  Returns currency for merchant
     * @return currency String
     */
    public synchronized String getMerchantCurrency() {
        if (isInitialized()) {
            return ResponseCache.getTransaction().getMerchant().getCurrency();
        }
        return null;
    }

    public String getConsumerId() { return settings.getLoginIdentity(); }

    public String getUserName() {
        return settings.getUserName();
    }
    public String getUserPhone() {
        return settings.getUserPhone();
    }

    public String getCurrency() {
        return settings.getCurrency();
    }
    public String getLocale() {
        return settings.getLocale();
    }
    public boolean isSupportedLocale() { return settings.isSupportedLocale(); }

    public String getStatistics() {
        return settings.getStatistics();
    }

    public void commitSettings() {
        settings.commitSettings();
    }

    public void commitConsumer() {
        settings.commitConsumer();
    }

    public void clearSession() {
        settings.clearSession();
    }

    public void clearConsumer() {
        settings.clearConsumer();
    }

    public int getTimeout() { return settings.getTimeout(); }

    public boolean isSecureConnection() {
        return settings.isSecureConnection();
    }

    public boolean isDebugEnabled() {
        return settings.isDebugEnabled();
    }

    public boolean isPaymentsEnabled() {
        return settings.isPaymentsEnabled();
    }

    public boolean isReadyForPayment() {
        if (!getInstance().hasShopInfo()) {
            // data is invalid
            return false;
        }

        UserManager settings = this.settings;
        if (settings == null) {
            return false;
        }

        boolean isActive = settings.isSessionValid();
        UserManager localSettings = this.settings;
        if (localSettings == null) {
            return false;
        }


        if ( localSettings.getUserName() == null ) {
            return false;
        }

        if ( localSettings.getUserName().length() == 0 ) {
            return false;
        }

        if ( !localSettings.hasCredentials() ) {
            return false;
        }

        if ( !isActive ) {
            return false;
        }

        Response consumerGetResult = null;

        synchronized (ResponseCache.class) {
            try {
                consumerGetResult = (Response) WebServiceCache.getInstance().get("consumerget");
                if (consumerGetResult != null) {
                    consumerGetResult.setCached(true);
                }
            } catch (Exception e) {
                Log.e("ResponseCache", "Exception from getConsumerGet", e);
            }
        }
        Response shopGetResult = ResponseCache.getShopResult();

        if (consumerGetResult == null || shopGetResult == null) {
            return false;
        }

        boolean isResponseReceived = getInstance().settings.hasConsumerData();
        boolean isFinalResponse = this.settings.isFinalResponse();

        if ( this.settings.hasStartupError() ) {
            return false;
        }

        if (!isResponseReceived) {
            return false;
        }

        if ( !isFinalResponse ) {
            return false;
        }

        // consumer data younger than three hours must show no debt and no ongoing payment
        if ((ServerTime.getInstance().now() - consumerGetResult.getTimestamp()) < (10800000)) {
            if (consumerGetResult.isSuccess()) {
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
            callback.onResult(new Response("consumerget", 9, "ConsumerAccount must be not null."));
            return false;
        }
        if (ResponseCache.getTransaction() == null) {
            callback.onResult(new Response("shopinfo", 9, "Shop must be not null."));
            return false;
        }

        if (!hasShopInfo()) {
            callback.onResult( new Response("consumerget", 1, ""));
            return false;
        }
        Merchant shop = getInstance().getMerchant();
        if (shop == null) {
            callback.onResult(new Response("shopinfo", 9, "Merchant must not be null"));
            return false;
        }

        String accountType = account.getType();
        boolean isAvailable = false;

        if (shop.getUid().equals(ResponseCache.getTransaction().getMerchant().getUid())) {
            isAvailable = shop.supportsAccountType(accountType);
        } else {
            isAvailable = false;
        }
        if (isAvailable) {
            return true;
        }

        callback.onResult( new Response("consumerget", 23, ""));
        return false;
    }

    public String getConsumerToken() { return settings.getConsumerToken(); }

    public String getShopCountry() {
        Transaction out = ResponseCache.getTransaction();
        if (out == null) {
            return "";
        }
        return out.getCountry();
    }


    public String getShopName() { return settings.getShopName(); }

    public boolean isFirstRun() {
        return settings.isFirstRun();
    }
    public void refreshSettings() {
        settings.refreshSettings();
    }

//---------------------------------------------------MERCHANT CONFIG------------------------------------------------------------

    // Reports readiness; triggers a shop info reload when the cached info is missing
    public void checkReady(final ListenerForwarder callback) {
        String apiUrlLocal = getInstance().apiUrl;
        if (apiUrlLocal == null || apiUrlLocal.length() == 0) {
            callback.onResult(false, new Response("serverinfo", 8345, "APP NOT INITIALIZED!"));
            return;
        }

        if (initialized) {
            if (!hasShopInfo()) {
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
        ApiRequest.init();
        filesDir = context.getFilesDir();
        deviceStorage = new DeviceIdentity(context);
        LocationFinder.getInstance().init(context);
        settings.init(context);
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
        HttpRequestTask.setAppId(appId);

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
            sessionManager.init(shopId, appId);
            if (settings != null) {
                sessionManager.setSessionSecret(settings.getSessionSecret());
            }
        }
        return;
    }

    // ---------------------------------------Initialization methods------------------------------------

    public synchronized void pingOnline(final JobListener clientCallback) {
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
        getInstance().checkReady(new AccountsTask(this, null, consumerId));
    }

    public synchronized void fetchConsumer(JobFilter callback, String consumerId, String extra) {
        getInstance().checkReady(new ConsumerTask(this, callback, null, consumerId));
    }

    public synchronized void fetchPayments(HashMap bundle, String loginEmail, String shopData, ConsumerResultHandler callback) {

        HttpRequestTask task = new HttpRequestTask(getShopId(), new PaymentsResultHandler(this, callback));
        PaymentsTask payments = new PaymentsTask(this, callback, bundle, loginEmail, shopData, task);
        getInstance().checkReady(payments);
    }

    public boolean registerCallback(Condition listener) {
        getInstance().settings.registerCallback(new ListenerRemover(this, listener));
        return true;
    }
    public synchronized boolean unregisterCallback(Condition listener) {
        getInstance().settings.unregisterCallback(new ListenerUnregistrar(this, listener));
        return true;
    }
    public boolean addListener(Condition callback) {
        getInstance().settings.addListener(callback);
        return true;
    }

    public void addStateListener(Condition listener) {
        settings.addStateListener(new StateListenerBridge(this, listener));
    }

    public synchronized void fetchCustom(String shopData, ConsumerResultHandler callback) {
        checkReady(new CheckTask(this, callback, shopData));
    }

    public synchronized void fetchConsumerData(final ConsumerResultHandler callback, String relative, String shopData) {
        getInstance().checkReady(new LoginTask(this, callback, null, relative));
    }

    public synchronized void sendConsumerRequest(JobFilter callback, HashMap data, String shopData, boolean flag) {
        getInstance().settings.sendRequest(callback, data, shopData, flag);
    }

    public void updateConsumer(ConsumerResultHandler callback, String first, String second, HashMap data) {
        settings.updateConsumer(callback, first, second, data);
    }


    //--------------------------------------------IN-APP FUNCTIONS-------------------------------
    public void submitStamp(JobFilter callback, String shopData, String id, String stamper, HashMap transferInfo, String action, boolean success, Response response) {
        if (success == false) {
            callback.onResult(response);
        } else {
            HttpRequestTask task = new HttpRequestTask(getShopId(), callback);
            ApiRequest test = new ApiRequest("consumerstamp", new JsonRequestBuilder(), new NullParser(), shopData, null);
            test.put("id", id);
            if (stamper != null) {
                test.put("stamper", stamper);
            }
            ApiRequest.newReference();
            if (transferInfo != null && !transferInfo.containsKey("reference")) {
                test.put("reference", ApiRequest.getReference());
            }
            test.put("action", action);
            test.put("login_identity", settings.getLoginIdentity());
            test.putAll(transferInfo);
            task.execute(test);
        }
    }

    // Runs the stamp request once the shop is ready
    public synchronized void requestStamp(JobFilter callback, String id, String stamper, String action, String extra, HashMap transferInfo) {
        getInstance().checkReady((success, response) -> submitStamp(callback, null, id, stamper, transferInfo, action, success, response));
    }

    public synchronized void fetchUpdate(HashMap transferInfo, List<String> actionList, ConsumerResultHandler callback) {
        HttpRequestTask task = new HttpRequestTask(getShopId(), new UpdateResultHandler(this, callback));
        UpdateTask acts = new UpdateTask(this, callback, null, actionList, task);
        getInstance().checkReady(acts);
    }
    public synchronized void submitPayment(JobFilter clientCallback, ConsumerAccount account,  String extra_fields) {
        HttpRequestTask theTask = new HttpRequestTask(getShopId(), clientCallback);

        ApiRequest test = new ApiRequest("consumerpayment", new JsonRequestBuilder(), new MobilePayUrlParser(), null, null);

        test.put("account_sign", Boolean.TRUE);
        test.put("account_type", account.getType());
        test.put("login_identity", settings.getLoginIdentity());
        if (account.getNumber() != null) {
            test.put("account_number", account.getNumber());
        }
        test.put("product", new JSONArray());

        theTask.execute(test);
    }

    public synchronized void setSupportedLanguages(ArrayList supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public void setCallback(JobFilter callback) { responseCallback = callback; }

    public ReportStore getReportStore() { return reportStore; }

    //---------------------------------------Communication methods-----------------------------------

    public synchronized boolean isNetworkAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isConnectedModern();
        } else {
            return isConnectedLegacy();
        }
    }

    // Marks offline mode when no usable transport exists, then reports the stored mode
    private synchronized boolean isConnectedModern() {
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
        getInstance().checkReady(new ServerInfoTask(this, callback, loginEmail));
        return;
    }

    //----------------------------------------CARD AND SHOP INFO AS USABLE OBJECTS--------------------------

    public synchronized void fetchServerInfo(ConsumerResultHandler callback) {
        fetchServerInfo(callback, null);
    }

    // Loads server info and shop info in one queue
    public synchronized void fetchServerInfo(ConsumerResultHandler callback, String shopData) {
        SerialQueue queue = new SerialQueue(callback, true);
        ApiRequest serverInfo = new ApiRequest("serverinfo", new JsonRequestBuilder(), new ServerInfoParser(), shopData, null);
        serverInfo.put("query_language", getLanguage());
        queue.add(serverInfo);
        queue.add(new ApiRequest("shopinfo", new JsonRequestBuilder(), new ShopInfoParser(), shopData, null));
        queue.execute(getShopId());
    }

    public synchronized void fetchProductList(final JobFilter networkCallback, List<String> productList, String countryCode) {
        ProductListTask bob = new ProductListTask(this, networkCallback, countryCode, productList);
        getInstance().checkReady(bob);

        return;
    }

    public synchronized void fetchShopProducts(ConsumerResultHandler callback, String loginEmail) {
        RequestQueue queue = new RequestQueue(callback, true);
        ApiRequest request = new ApiRequest("consumershopproduct", new JsonRequestBuilder(), new NullParser(), loginEmail, null);
        request.put("login_identity", settings.getLoginIdentity());
        queue.add(request);
        queue.execute(getShopId());
    }

    /**
     *
     * @param networkCallback receives the response
     * @param shopKey shop key
     * @param loginEmail login email
     */
    public synchronized void fetchShopCategory(final JobFilter networkCallback, String shopKey, String loginEmail) {

        getInstance().checkReady(new CallbackRequestTask(this, networkCallback, loginEmail, shopKey));
        return;
    }

    public synchronized void createDispute(ConsumerResultHandler callback, String entry, String action, String transferInfo, String screenName) {
        HttpRequestTask task = new HttpRequestTask(getShopId(), new DisputeHandler(this, callback));
        ApiRequest disputeObject = new ApiRequest("consumerdispute", new JsonRequestBuilder(), new NullParser(), screenName, null);
        if (entry != null && !entry.isEmpty()) {
            disputeObject.put("id", entry);
        }
        disputeObject.put("text", action);
        disputeObject.put("category", transferInfo);
        disputeObject.put("login_identity", settings.getLoginIdentity());

        task.execute(disputeObject);

    }

    public synchronized void submitOrder(final ConsumerResultHandler clientCallback, ConsumerAccount account, List<HashMap<String, String>> productList, String extra_fields, HashMap actionInfo) {
        HttpRequestTask theTask = new HttpRequestTask(getShopId(), new OrderSubmitHandler(this, clientCallback));
        if (false == checkAccount(clientCallback, account)) {
            return;
        }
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
        account_details.put("index", "+");

        account_info.put("consumer_account", account_details.build());

        settings.updateAccounts(callback, account_info, message3dsWhiteLabel);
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
        account_details.put("move", "-");

        account_info.put("consumer_account", account_details.build());

        settings.updateAccounts(callback, account_info, null);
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
        account_details.put("move", 0);

        account_info.put("consumer_account", account_details.build());

        settings.updateAccounts(callback, account_info, newState);
    }

    public boolean hasPermission(String permission) {
        if (contextHolder.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void setPhoneNumber(String newData) { settings.setPhoneNumber(newData); }
    public void setEmail(String newData) { settings.setEmail(newData); }

    public void setCountryCode(String newData) { settings.setCountryCode(newData); }
    public void setCustomerName(String newData) {
        settings.setCustomerName(newData);
    }
    public void setCustomerId(String newData) {
        settings.setCustomerId(newData);
    }
    public void setPhone(String newData) { settings.setPhone(newData); }

    public void setLoginId(String newData) { settings.setLoginId(newData); }
    public void setSessionKey(String newData) { settings.setSessionKey(newData); }
    public void setRefreshToken(String newData) { settings.setRefreshToken(newData); }

    public void setTestMode(boolean newState) { settings.setTestMode(newState); }
    public void setSandbox(boolean newState) { settings.setSandbox(newState); }
    public void setDebug(boolean newState) { settings.setDebug(newState); }

    public void setAutoSync(boolean newState) { settings.setAutoSync(newState); }
    public void setLimit(int intParseTest) { settings.setLimit(intParseTest); }
    public int getIntValue(String key) { return settings.getIntValue(key); }

}
