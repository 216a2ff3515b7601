/*
 * Keeps one UserSession, created from the private "SessionCache" shared preferences in initialize,
 * and exposes it to the app through getters and setters. Many of these return "", false or 0, or
 * do nothing, when no session exists, while others use the session directly and throw
 * NullPointerException until initialize has created it. Login, registration, consumer set/get and
 * transaction calls build task objects that hold this manager and hand them to ShopFacade's
 * checkReady, or run steps through HttpRequestTask.runAsync. Responses come back through the
 * static helpers dispatchResponse and applyResponseSettings, which write the consumer's
 * verification methods into the session and set logging from the consumer's flags. Account lookups
 * match the session's accounts against the merchant cached in ResponseCache, so only types that
 * shop supports are kept.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.callbacks.Condition;
import app.callbacks.JobFilter;
import app.cache.HttpRequestTask;
import app.cache.ResponseCache;
import app.cache.WebServiceCache;
import app.model.Consumer;
import app.model.ConsumerAccount;
import app.model.Merchant;
import app.model.Response;
import app.model.Transaction;
import app.order.ApiRequest;
import app.order.RequestQueue;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many public methods are synchronized on this instance, and dispatchResponse and performLogin
 * also lock on it. Queuing tasks is therefore serialized with the synchronized session writes.
 */
public class UserManager {
    /**
     * Stays null until initialize creates it; if the UserSession constructor throws there, it
     * stays null.
     */
    UserSession session = null;
    /**
     * Built with this manager and a null second argument; getListener hands it out as a
     * ConsumerInfo.
     */
    private ConsumerInfoProvider listener = new ConsumerInfoProvider(this, null);
    /**
     * Returned as is by getConsumerCache; nothing else here reads it.
     */
    LocalPreferences cache = new LocalPreferences();

    /**
     * Routes a consumer response. An accepted one first has its verification methods stored. A
     * pending one is stored in the WebServiceCache under its request's command and then still goes
     * to jobListener. An accepted consumer that is not complete and has a non-empty email starts a
     * LoginQueryTask whose TransactionStatusHandler wraps the original response. Every other case
     * returns jobListener's verdict.
     */
    static boolean dispatchResponse(UserManager manager, final Response response, JobFilter jobListener) {
        // Precondition: the result is a Consumer or null, since the cast comes before any check.
        Consumer consumer = (Consumer) response.getResult();

        if (response.isAccepted()) {
            manager.storeVerificationMethods(consumer);
        }

        // A pending response is cached here and then falls through to jobListener at the end.
        if (response.isPending()) {
            ApiRequest request = response.getRequest();
            WebServiceCache.getInstance()
                    .storeResponse(request.getCommand(), response);
        } else if (response.isAccepted() && consumer != null && !consumer.isComplete()) {
            TransactionStatusHandler callback = new TransactionStatusHandler(manager, jobListener, response, consumer);
            String loginId = consumer.getEmail();

            // getEmail must not return null here. An empty email skips the follow-up query and
            // falls through to jobListener.
            if (!loginId.isEmpty()) {
                // The task is queued while holding the manager's monitor, the same one its
                // synchronized instance methods use.
                synchronized (manager) {
                    ShopFacade.getInstance().checkReady(new LoginQueryTask(manager, callback, null, loginId));
                }
                // Returning true here means jobListener is not called for this response.
                return true;
            }
        }

        return jobListener.accept(response);
    }

    /**
     * Applies only responses that are accepted and not yet verified. The raw JSON is written into
     * the session. When the result is exactly a Consumer, its verification methods are stored and
     * the logging switch is set from its flags. The session and the result must both be non-null
     * here.
     */
    static void applyResponseSettings(UserManager manager, Response response) {
        if(response.isAccepted() && !response.isVerified()){
            Consumer newInfo = null;
            Object result = response.getResult();
            JSONObject json = response.getJson();
            manager.session.applyConsumerData(json);

            // getClass().equals is an exact match, so a subclass of Consumer leaves newInfo null
            // and skips the flag handling.
            if (result.getClass().equals(Consumer.class)) {
                newInfo = (Consumer) result;
            }

            if(newInfo != null) {
                manager.storeVerificationMethods(newInfo);
                // Defaults to false, so a consumer with no flags, or without DEBUG_1, turns
                // logging off rather than keeping the earlier setting.
                boolean trackEnabled = false;

                // the "DEBUG_1" flag switches on logging
                ArrayList flags = newInfo.getFlags();
                if (flags != null) {
                    Iterator flagSet = flags.iterator();

                    while (flagSet.hasNext()) {
                        String flag = (String) flagSet.next();
                        // Matching is exact and case-sensitive, and the first match ends the scan.
                        if (flag.equals("DEBUG_1")) {
                            trackEnabled = true;
                            break;
                        }
                    }
                }

                // The session store's app-logger flag and the facade's session manager get the
                // same value; isSecureSessionActive reads the store flag back.
                manager.session.getStore().setAppLoggerEnabled(trackEnabled);
                ShopFacade.getInstance().getSessionManager().setEnabled(trackEnabled);
            }
        }
    }

    /**
     * True when a session exists and its keystore lacks a non-empty "virtual_email" equal to the
     * session number. Examples: virtual_email "a@b" with number "a@b" gives false, a missing entry
     * gives true, and no session gives false.
     */
    static boolean isVirtualAccount(UserManager manager) {
        UserSession session = manager.session;
        return session != null &&
                ( session.getKeystoreValue("virtual_email") == null ||
                        session.getKeystoreValue("virtual_email").isEmpty() ||
                        session.getKeystoreValue("virtual_email").equals(session.getNumber()) == false);
    }

    // Logs in with the given credentials, or with the stored ones when either is empty.
    private void performLogin(ConsumerResultHandler resultHandler, String user, String password, HashMap params) {
        // login and autoLogin already hold this monitor; Java monitors are reentrant, so taking it
        // again here does not block.
        synchronized (this) {
            String apiKey = ShopFacade.getInstance().getApiUrl();

            // Without an API URL from the facade, the handler gets an immediate consumerget
            // response with code 8194 and an empty body, and no login task is queued.
            if (apiKey == null || apiKey.length() == 0) {
                resultHandler.handle(new Response("consumerget", 8194, ""));
                return;
            }

            String login;
            String secret;
            boolean explicitLogin;

            // Both values must be non-empty for an explicit login. One empty value falls back to
            // the stored login and virtual password, which is how autoLogin works by passing two
            // empty strings. A null user or password throws here.
            if (!user.isEmpty() && !password.isEmpty()) {
                // Logging in again with the login that is already stored resets the session's
                // credentials first. A different login leaves them as they are.
                if (user.equals(this.session.getLogin())) {
                    this.session.resetCredentials();
                }
                login = user;
                secret = password;
                explicitLogin = true;
            } else {
                login = this.session.getLogin();
                secret = this.session.getVirtualPassword();
                explicitLogin = false;
            }

            synchronized (this) {
                // explicitLogin tells LoginAndFetchTask whether the credentials came from the
                // caller or from the session.
                ShopFacade.getInstance().checkReady(new LoginAndFetchTask(this, resultHandler, params, login, secret, explicitLogin));
            }
        }
    }

    /**
     * Keeps the session accounts whose type appears in primaryKeys and, when shop info is cached,
     * is supported by that merchant. The result follows the order of the session's accounts, not
     * the order of the keys. For example, accounts of types A, B, C with keys [C, A] and a shop
     * supporting only A give the A account. With no cached shop info, the type match alone
     * decides.
     */
    public ArrayList filterByKeys(ArrayList primaryKeys) {
        UserSession session = this.session;
        ArrayList matches = new ArrayList();
        ArrayList accounts = session.getAccounts();
        Transaction response = ResponseCache.getShopInfo();
        Merchant shop;

        if (response != null) {
            shop = response.getMerchant();
        } else {
            shop = null;
        }

        for (ConsumerAccount account : (ArrayList<ConsumerAccount>) accounts) {
            boolean found = false;

            for (String key : (ArrayList<String>) primaryKeys) {
                if (!key.equals(account.getType())) {
                    continue;
                }
                // Any key that equals this account's type is the same string, so an unsupported
                // type rejects the account whichever matching key comes later.
                if (shop != null && !shop.supportsAccountType(key)) {
                    continue;
                }
                found = true;
                break;
            }

            if (found) {
                matches.add(account);
            }
        }

        return matches;
    }

    /**
     * Returns true if there is at least one active account.
     */
    public boolean hasPendingItems(){
        boolean isLoggedIn = false;
        UserSession preferences = this.session;
        // getActiveAccounts must not return null, and the session must exist; an empty list gives
        // false.
        ArrayList list = preferences.getActiveAccounts();
        int size = list.size();
        String login = preferences.getLogin();

        if (size > 0) {
            size = list.size();
            isLoggedIn = true;
        }

        return isLoggedIn;
    }

    /**
     * Looks up the keystore entry named _<key>_license; for example, key "pro" checks
     * "_pro_license". Only a null value counts as missing, not an empty string.
     */
    public synchronized boolean isLicenseMissing(String key) {
        UserSession session = this.session;

        return session.getKeystoreValue(String.format("_%1$s_license", key)) == null;
    }


    /**
     * True when a session exists and its _TERMS keystore entry is null or empty. registerConsumer
     * sends a _TERMS entry with its request.
     */
    public boolean needsTermsAcceptance() {
        UserSession prefs_co = this.session;
        boolean result = prefs_co != null && (prefs_co.getKeystoreValue("_TERMS") == null ||
                prefs_co.getKeystoreValue("_TERMS").isEmpty());
        return result;
    }

    public ArrayList getPendingList(){
        return this.session.getExternalIds();
    }

    /**
     * Calls syncStore(false) only when the session is not pending; without a session nothing
     * happens.
     */
    public void resetIfExpired() {
        UserSession session = this.session;

        if (session != null) {
            if (session.isPending() == false) {
                session.syncStore(false);
            }
        }
    }

    public boolean hasPendingState() {
        UserSession session_co = this.session;
        return session_co != null ? session_co.hasLogin() : false;
    }
    public void setVirtualToken(String token){
        UserSession login = this.session;

        if (login != null) {
            login.setKey(token);
        }
    }

    public LocalPreferences getConsumerCache(){
        return this.cache;
    }

    public synchronized void setRememberSession(boolean remember){
        UserSession session = this.session;
        if (session != null ){
            session.setReceipt(remember);
        }
    }
    /**
     * Passes the flag straight to syncStore. resetSession calls syncStore(true) after zeroing the
     * count, and resetIfExpired calls it with false.
     */
    public void setSessionActive(boolean sessionAccepted){
        UserSession session = this.session;
        if (session != null ){
            session.syncStore(sessionAccepted);
        }
    }
    public void setSessionEmail(String email){
        UserSession session = this.session;

        if (session != null) {
            session.setCode(email);
        }
    }
    /**
     * Writes the virtual password that performLogin falls back to and that getOtp reads back.
     * Without a session it only logs an error.
     */
    public void storePassword(String password){
        UserSession session = this.session;

        if (session != null) {
            session.setVirtualPassword(password);
        }
        else {
            Log.e("UserManager", "cannot store PW / OTP. Connection is missing..!");
        }
    }
    public synchronized void setSessionUser(String user){
        UserSession session = this.session;
        if (session != null ){
            session.setAlias(user);
        }
    }


    /**
     * Reads the store's app-logger flag that applyResponseSettings sets from the consumer's
     * DEBUG_1 flag. Returns false with no session or no store.
     */
    public boolean isSecureSessionActive(){
        UserSession session = this.session;

        if (session != null) {
            UserData data = session.getStore();

            if (data != null) {
                return data.isAppLoggerEnabled();
            }
        }
        return false;
    }



    /**
     * Returns the session's last-login value, the same value getRegionFile returns, or an empty
     * string without a session.
     */
    public String getUserAgent() {
        UserSession session = this.session;
        return session != null ? session.getLastLogin() : "";
    }
    public String getSessionError() {
        UserSession session = this.session;
        return session != null ? session.getEmail() : "";
    }
    public synchronized void setLicenseKey(String license) {
        UserSession session = this.session;

        if (session != null) {
            session.setToken(license);
        }
    }
    public void refreshSession(){
        UserSession session = this.session;

        if (session != null){
            session.commitAll();
        }
    }
    public boolean isLicenseAccepted() {
        UserSession session = this.session;
        return session != null ? session.isVirtualConsumer() : false;
    }

    public boolean isFirstRun() {
        UserSession session = this.session;
        boolean result = false;

        if (session != null) {
            result = session.isVerified();
        }

        return result;
    }

    public synchronized void setOtpAttempts(int count){
        UserSession session_co = this.session;

        if (session_co != null) {
            session_co.setLevel(count);
        }
    }

    /**
     * Reads the same virtual password that storePassword and setRefreshToken write. Returns null,
     * not an empty string, when there is no session.
     */
    public synchronized String getOtp(){
        UserSession session_co = this.session;
        String password = null;

        if (session_co != null) {
            password = session_co.getVirtualPassword();
        } else {
            Log.e("UserManager", "cannot getOTP. Connection is missing..!");
        }

        return password;
    }

    public void setNumberVerified(boolean verified){
        UserSession preferences = this.session;
        if (preferences != null ){
            preferences.setSynced(verified);

        }
    }
    public void setDeviceId(String deviceId){
        UserSession session = this.session;

        if (session != null) {
            session.setUser(deviceId);
        }
    }

    public void setNotificationToken(String pushToken){
        UserSession session = this.session;

        if (session != null) {
            session.setSignature(pushToken);
        }
    }

    public String getDeviceUsername(){
        UserSession session = this.session;
        return session != null ? session.getAlias() : "";
    }

    public String getLicenseKey(){
        UserSession session = this.session;
        return session != null ? session.getUpdatedAt() : "";
    }
    public String getSessionSecret(){
        UserSession session = this.session;
        return session != null ? session.getPasswordField() : "";
    }

    public synchronized void setEmailVerified(boolean verified){
        UserSession preferences = this.session;
        if (preferences != null ){
            preferences.setTracked(verified);

        }
    }
    public synchronized void setSecretKey(String key){
        UserSession session = this.session;

        if (session != null) {
            session.setLogin(key);
        }
    }

    /**
     * Defaults to 3 when no session exists; otherwise the session's level for the key is returned
     * as is.
     */
    public int getAttemptsFor(String key) {
        UserSession session = this.session;
        int result = 3;

        if (session != null) {
            result = session.getLevel(key);
        }

        return result;
    }

    public String getSessionCode(){
        UserSession session = this.session;
        return session != null ? session.getConsumerRegistration() : "";
    }

    public synchronized void setDebugMode(boolean trackEnabled){
        UserSession session = this.session;

        if (session != null) {
            session.setTracked(trackEnabled);
        }
    }

    public String getUsername(){
        UserSession session = this.session;
        return session != null ? session.getNumber() : "";
    }
    /**
     * Zeroes the count that getLoginCount reports, then syncs with true. There is no null check,
     * so it throws when no session exists.
     */
    public void resetSession(){
        UserSession session = this.session;
        session.setCount(0);
        session.syncStore(true);

    }
    /**
     * Allows a retry while the session's version value is below 3; for example, 2 gives true and 3
     * gives false. Returns false without a session.
     */
    public boolean canRetryLogin(){
        UserSession session = this.session;
        boolean retryAllowed = false;

        if (session != null) {
            retryAllowed = session.getVersion() < 3L;
        }

        return retryAllowed;
    }

    public String getSessionPassword(){
        UserSession session = this.session;
        return session != null ? session.getLanguage() : "";
    }

    public int getLoginCount(){
        UserSession session = this.session;
        return session != null ? session.getCount() : 0;
    }

    public String getLogin(){
        UserSession session = this.session;
        return session != null ? session.getLogin() : "";
    }

    public String getConsumerId(){
        UserSession session = this.session;
        return session != null ? session.getConsumerNumber() : "";
    }

    /**
     * Returns the same value as getConsumerId but without the null check, so it throws when no
     * session exists.
     */
    public String getCustomerNumber(){
        return this.session.getConsumerNumber();
    }

    /**
     * Starts from the response's "amount" field, or an empty string. The keys of the HashMap
     * obtained from the response go through filterByKeys. When an account matches, the amount
     * becomes the string obtained for the first matching account's type. Because filterByKeys
     * keeps the session's account order, the earliest session account whose type is among the keys
     * wins.
     */
    public String extractAmount(JSONObject response) {
        String amount = response.optString("amount", "");
        HashMap list = android.support.v4.media.session.u.P(response);
        ArrayList keyList = new ArrayList(list.keySet());
        ArrayList sortedKeys = filterByKeys(keyList);
        ConsumerAccount account = null;
        int itemCount = sortedKeys.size();

        if (itemCount > 0) {
            account = (ConsumerAccount) sortedKeys.get(0);
        }

        if (account != null) {
            amount = android.support.v4.media.session.u.C(response, account.getType());
        }

        return amount;
    }

    /**
     * Does the keystore lookup that isLicenseMissing and needsTermsAcceptance also use, but with
     * no session null check.
     */
    public String getPreference(String key){
        return this.session.getKeystoreValue(key);
    }

    /**
     * Copies the session number into the login identity when it is non-empty and returns true. An
     * empty number only logs an error and returns false. The session must exist and getNumber must
     * not return null.
     */
    public synchronized boolean restoreVirtualUser() {
        boolean result = false;
        UserSession preferences = this.session;
        String virtualUsr = preferences.getNumber();

        if (!virtualUsr.isEmpty()) {
            preferences.setLoginIdentity(virtualUsr);
            result = true;
        } else {
            Log.e("UserPreferences", "virtual usr missing. Cannot re-store virtual into login usr.");
        }

        return result;
    }

    public void setVirtualUser(String user) {
        UserSession session = this.session;

        if (session != null) {
            session.setLoginIdentity(user);
        }
    }

    public boolean isRemembered() {
        UserSession session = this.session;
        return session != null ? session.isAuthorized() : false;
    }

    /**
     * There is no null check, unlike setRemember, so this throws when no session exists.
     */
    public void setActive(boolean keepLogin){
        UserSession session = this.session;
        session.setRemember(keepLogin);
    }

    /**
     * Opens the private SessionCache preferences on every call but builds a session only once; an
     * existing session just has getStore called again. A new session loads its consumer only when
     * its store is non-null. If loadConsumer or getStore throws after the assignment, the
     * exception is swallowed and the session stays set.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SessionCache", Context.MODE_PRIVATE);
        UserSession session = this.session;

        if (session != null) {
            session.getStore();
        } else {
            // a session that cannot be created is left unset
            try {
                if ((this.session = new UserSession(sharedPreferences)).getStore() != null) {
                    this.session.loadConsumer();
                }
            } catch (Exception e) {}
        }
    }

    public synchronized void autoLogin(ConsumerResultHandler resultHandler) {
        // Passing empty user and password makes performLogin use the stored login and virtual
        // password.
        performLogin(resultHandler, "", "", android.support.v4.media.session.u.a("login", "Auto login"));
    }

    public synchronized void login(ConsumerResultHandler resultHandler, String user, String password, HashMap params) {
        performLogin(resultHandler, user, password, params);
    }

    public synchronized void sendCredentials(String user, String password, ConsumerResultHandler resultHandler) {
        // Queues a CacheKeyedRequest with the given credentials. Unlike login, there is no API URL
        // check and no fallback to stored credentials.
        ShopFacade.getInstance().checkReady(new CacheKeyedRequest(this, resultHandler, user, password));
    }

    public synchronized boolean refreshConsumer(Condition condition) {
        // The step runs asynchronously, and true is returned at once, before it has run.
        HttpRequestTask.runAsync(new ClearSessionStep(this, condition));
        return true;
    }

    public synchronized void reloadConsumer(Condition condition) {
        // Runs the same TaskWrapper step that addListener runs.
        HttpRequestTask.runAsync(new TaskWrapper(this, condition));
    }

    public synchronized boolean syncConsumer(Condition condition) {
        // Returns true immediately, before the SignOutStep has run.
        HttpRequestTask.runAsync(new SignOutStep(this, condition));
        return true;
    }

    // stops the requests in flight, then runs the callback on the main thread; the consumer stays logged in
    public synchronized void addListener(Condition condition) {
        HttpRequestTask.runAsync(new TaskWrapper(this, condition));
    }

    public synchronized boolean updateConsumerState(Condition condition) {
        // Returns true immediately, before the SignOutAndClearStep has run.
        HttpRequestTask.runAsync(new SignOutAndClearStep(this, condition));
        return true;
    }

    public synchronized void setConsumerData(ConsumerResultHandler resultHandler, HashMap params, String secondaryId) {
        // The GuardedStep is passed to ConsumerSetTask together with the caller's handler;
        // storeKeystoreValues also goes through this method.
        GuardedStep handler = new GuardedStep(this, resultHandler);
        ShopFacade.getInstance().checkReady(new ConsumerSetTask(this, resultHandler, handler, secondaryId, params));
    }

    /**
     * Rejects an empty map with InvalidParameterException before anything is queued. Each entry is
     * copied into a fresh JsonRequestBuilder, whose JSON becomes the single consumer_dict_keystore
     * parameter of a consumer-set request. Keys must be Strings, or the cast throws.
     */
    public synchronized void storeKeystoreValues(ConsumerResultHandler resultHandler, HashMap values, String secondaryId) {
        if (values.size() == 0) {
            throw new InvalidParameterException("Dict must contain values.");
        }

        JsonRequestBuilder keystore = new JsonRequestBuilder();
        keystore.reset();

        for (Object o : values.entrySet())
        {
            Map.Entry pair = (Map.Entry)o;
            keystore.put((String) pair.getKey(), pair.getValue());
        }
        HashMap params = new HashMap();
        params.put("consumer_dict_keystore", keystore.getJson());
        setConsumerData(resultHandler, params, secondaryId);
    }

    public synchronized void verifyConsumer(ConsumerResultHandler resultHandler, String target, String code, String secondaryId) {
        // The code goes to the ConsumerPasswordStep handler, while the target goes to the
        // ConsumerGetTask that the facade runs.
        ConsumerPasswordStep handler = new ConsumerPasswordStep(this, resultHandler, code);
        ShopFacade.getInstance().checkReady(new ConsumerGetTask(this, resultHandler, handler, secondaryId, target));
    }

    public void clearLogin() {
        UserSession session = this.session;

        if (session != null) {
            session.clearLogin();
        }
    }

    public void applyConsumerData(JSONObject json) {
        this.session.applyConsumerData(json);
    }

    public ConsumerInfo getListener() { return  this.listener; }
    // a consumer is logged in: the session holds a login identity and its password (the last one-time password)
    public boolean isLoggedIn() {
        UserSession session = this.session;
        if (session == null) {
            return false;
        }
        String login = session.getLogin();
        String password = session.getVirtualPassword();
        return login != null && !login.isEmpty() && password != null && !password.isEmpty();
    }
    public boolean hasStoredLogin(){ return this.session.isLoginValid();}
    public boolean isRegistered(){ return session != null ? session.isEnabled() : false; }
    public boolean isVerified(){ return session != null ? session.isEnabled() : false; }
    public boolean hasConsumerData() { return this.session.hasConsumerData(); }
    /**
     * Returns the session's synced flag; isOtpValid reports its negation.
     */
    public synchronized boolean isSessionExpired() { return this.session.isSynced(); }
    public boolean hasActiveSession() { return  session.isLoaded(); }
    public synchronized boolean copyVirtualPasswordToLogin() { return this.session.copyVirtualPasswordToLogin(); }
    public synchronized boolean storePasswordAsVirtualPassword() { return this.session.storePasswordAsVirtualPassword(); }
    public synchronized void clearSessionState(){this.session.resetCredentials();}
    public synchronized void clearItems(){this.session.clearItems();}
    public synchronized void setSessionId (String code) { UserSession login = this.session; if (login != null ) { login.setSessionId(code); } }
    public synchronized void setLanguage (String language) { UserSession login = this.session; if (login != null ) { login.setLanguage(language); } }
    public synchronized void saveSession() { UserSession login = this.session; if (login != null ) { login.storeLoginAsRegisteredUser(); } }
    public synchronized void reloadSession() { UserSession login = this.session; if (login != null ) { login.loadConsumer(); } }
    public void clearVerificationStatus() { this.session.clearStatus(); }

    /**
     * Clears the stored login and credentials, then sends one consumerset request marked
     * "register". The facade's merchant address and merchant email become the request's shop id
     * and shop password. The caller's json map is changed in place: the facade language and
     * receipt=true are added before its entries are copied into the request, followed by a
     * keystore parameter holding _TERMS. A new RequestQueue, started with the facade's shop id,
     * sends it.
     */
    public synchronized void registerConsumer(ConsumerResultHandler resultHandler, HashMap json, String secondaryId) {
        session.clearLogin();
        session.resetCredentials();

        HashMap subRequests = new HashMap(1);
        // _TERMS is sent with the literal text "{timestamp}", and needsTermsAcceptance later
        // checks the _TERMS keystore entry.
        subRequests.put("_TERMS", "{timestamp}");

        JsonRequestBuilder terms_json = new JsonRequestBuilder();
        terms_json.reset();

        for (Object o : subRequests.entrySet())
        {
            Map.Entry pair = (Map.Entry)o;
            terms_json.put((String) pair.getKey(), pair.getValue());
        }
        HashMap bulkJson = new HashMap();
        bulkJson.put("consumer_dict_keystore", terms_json.getJson());

        RequestQueue orderOfRequests = new RequestQueue(resultHandler, true);
        ApiRequest request = new ApiRequest("consumerset", new JsonRequestBuilder(), new ConsumerParser(), secondaryId, null);

        request.setStatus("register");
        request.setShopId(ShopFacade.getInstance().getMerchantAddress());
        request.setShopPassword(ShopFacade.getInstance().getMerchantEmail());

        json.put("consumer_str_language", ShopFacade.getInstance().getLanguage());
        json.put("consumer_bool_receipt", Boolean.TRUE);
        request.putAllParams(json);
        request.putAllParams(bulkJson);
        orderOfRequests.add(request);
        orderOfRequests.start(ShopFacade.getInstance().getShopId());
    }

    public synchronized void changePassword(ConsumerResultHandler callback, String newPassword, String authId, Boolean acceptTerms){
        ShopFacade.getInstance().checkReady(new ConsumerGetCallback(this, callback, newPassword, acceptTerms, authId));
    }
    public synchronized void verifyCode(ConsumerResultHandler callback, String authId, String key){
        ShopFacade.getInstance().checkReady(new TransactionFetchTask(this, callback, key, authId));
    }

    public synchronized void sendTransaction(JobFilter jobListener, HashMap json, String secondaryId, Boolean isVerifyAuth){
        // The ConsumerResponseHandler wraps jobListener and is handed to ConsumerLoadTask together
        // with it.
        ConsumerResponseHandler requestCallback = new ConsumerResponseHandler(this, jobListener);
        ShopFacade.getInstance().checkReady(new ConsumerLoadTask(this, jobListener, requestCallback, secondaryId, isVerifyAuth, json));
    }

    public ArrayList getItemList(){ return this.session.getAccounts(); }
    public ArrayList getQueuedItems(){return this.session.getActiveAccounts();}
    public synchronized ConsumerAccount getItem(String skipItem){ return this.session.findBonusAccount(skipItem);}

    /**
     * Returns the first session account that is not of type IQ_BONUS and, when shop info is
     * cached, is supported by the merchant; returns null when none qualifies. For example,
     * accounts IQ_BONUS, X, Y with a shop supporting only Y give Y.
     */
    public synchronized ConsumerAccount findPrimaryItem() {
        ArrayList allItems = session.getAccounts();
        ConsumerAccount account = null;
        Transaction response = ResponseCache.getShopInfo();
        Merchant shop = null;
        boolean accepted = false;

        if (response != null) {
            shop = response.getMerchant();
        }

        Iterator it = allItems.iterator();

        while(it.hasNext()) {
            ConsumerAccount fallbackAccount = (ConsumerAccount)it.next();
            accepted = "IQ_BONUS".equals(fallbackAccount.getType());
            // the bonus account is skipped; with a known shop the shop must also accept the account
            if (shop != null ? !accepted && shop.supportsAccountType(fallbackAccount.getType()) : !accepted) {
                account = fallbackAccount;
                break;
            }
        }

        return account;
    }

    public void setRemember(boolean receiptState) {
        UserSession session = this.session;

        if (session != null) {
            session.setFlag(receiptState);
        }
    }
    public boolean hasPendingRequest() {
        UserSession session = this.session;
        return session != null && session.isRegistered();
    }

    public synchronized void setPhone(String number) {
        UserSession session = this.session;

        if (session != null) {
            session.setValue(number);
        }
    }


    /**
     * Writes the consumer's verification method names into the session status as a JSON array
     * string; for example, emailverify and smsverify become ["emailverify","smsverify"]. An empty
     * list clears the status instead. The list must not be null, and a non-String element makes
     * the cast fail.
     */
    final void storeVerificationMethods(Consumer userInfo) {
        List verificationItems = userInfo.getVerificationMethods();
        int size = verificationItems.size();
        boolean email = false;
        boolean phone = false;
        boolean passport = false;
        JSONArray verificationList = null;
        String authToken = null;

        if(size > 0){
            email = verificationItems.contains("emailverify");
            phone = verificationItems.contains("smsverify");
            passport = verificationItems.contains("onnistuu");

            verificationList = new JSONArray();
            Iterator it = verificationItems.iterator();

            while(it.hasNext()){
                verificationList.put((String) it.next());
            }

            authToken = verificationList.toString();

            this.session.setStatus(verificationList.toString());
        }
        else {
            this.session.clearStatus();
        }
    }

    public String getLoginIdentity() {
        UserSession session = this.session;
        return session != null ? session.getLogin() : "";
    }

    // name of the region properties file in use
    public String getRegionFile() {
        UserSession session = this.session;
        return session != null ? session.getLastLogin() : "";
    }

    public void setRegionFile(String fileName) {
        UserSession session = this.session;
        if (session != null) {
            session.setName(fileName);
        }
    }

    // fingerprint / biometric setting
    public int getTimeout() {
        UserSession session = this.session;
        return session != null ? session.getFailedAttempts() : 0;
    }

    public boolean hasLanguage() {
        UserSession session = this.session;
        return session != null && session.hasConsumerLanguage();
    }

    public String getLanguage() {
        UserSession session = this.session;
        return session != null && session.getStore() != null ? session.getStore().getConsumerLanguage() : "";
    }

    // no verification (sms) is pending for the consumer
    public boolean isFinalResponse() {
        UserSession session = this.session;
        // getPendingRegistrations must not return null, and only an exact "smsverify" entry
        // counts.
        return session != null && !session.getPendingRegistrations().contains("smsverify");
    }

    // an account of the consumer is still being set up by a payment
    public boolean isPaymentInitiated() {
        UserSession session = this.session;
        if (session != null) {
            // The first unfinished account ends the scan; no session or no accounts gives false.
            for (Object account : session.getAccounts()) {
                if (((ConsumerAccount) account).isUnfinished()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void resetData() {
        UserSession session = this.session;
        if (session != null) {
            session.reset();
        }
    }

    public void clearSession() {
        UserSession session = this.session;
        if (session != null) {
            session.clearLogin();
        }
    }

    public void setVirtualPassword(String password) {
        UserSession session = this.session;
        if (session != null) {
            session.setPassword(password);
        }
    }

    // the one time password the server returns with each response becomes the next login password
    public void setRefreshToken(String otp) {
        // Null or empty values are ignored, so the stored password is kept. Anything else goes
        // through storePassword as the new virtual password.
        if (otp != null && !otp.isEmpty()) {
            storePassword(otp);
        }
    }

    /**
     * Each of these returns false without a session, and otherwise the session's own result.
     */
    public boolean storeLoginAsRegisteredUser() { return this.session != null && this.session.storeLoginAsRegisteredUser(); }
    public boolean storeLoginAsVirtualUser() { return this.session != null && this.session.storeLoginAsVirtualUser(); }
    public boolean storePasswordAsRegisteredPassword() { return this.session != null && this.session.storePasswordAsRegisteredPassword(); }

    // forgets the virtual consumer so that a new one is registered
    public void clearVirtualUser() {
        UserSession session = this.session;
        // Requires both a session and a store. The store's virtual login is cleared first, then
        // the session cache is flushed.
        if (session != null && session.getStore() != null) {
            session.getStore().clearLoginVirtual();
            session.flushCache();
        }
    }

    public String getVirtualSecret() {
        UserSession session = this.session;
        return session != null ? session.getSecret() : "";
    }

    // the consumer as last loaded from the server
    public Consumer getConsumerData() {
        UserSession session = this.session;
        // Parses the stored consumer JSON on each call; returns null when there is no session or
        // no stored JSON.
        JSONObject json = session != null ? session.getConsumerJson() : null;
        return json != null ? new ConsumerParser().parse(json) : null;
    }

    // the consumer's account of the given type
    public synchronized ConsumerAccount findAccount(String type) {
        // Returns the first account whose type is non-null and exactly equal to the argument.
        // Accounts with a null type are skipped, and a null argument matches nothing.
        for (Object o : getItemList()) {
            ConsumerAccount account = (ConsumerAccount) o;
            if (account.getType() != null && account.getType().equals(type)) {
                return account;
            }
        }
        return null;
    }

    // price of a product
    public String formatValue(JSONObject product) {
        // Unlike extractAmount, no account lookup happens here; a null product or a missing field
        // gives an empty string.
        return product != null ? product.optString("amount", "") : "";
    }

    public String getShareCode() {
        UserSession session = this.session;
        return session != null ? session.getRegistrationStatus() : "";
    }

    // the user does not want the data saving alert shown
    public void setAlertHidden(boolean hidden) {
        UserSession session = this.session;
        if (session != null) {
            session.setEnabled(hidden);
        }
    }

    // receipts are sent to the consumer by e-mail
    public boolean isReceiptEnabled() {
        UserSession session = this.session;
        // All three must hold: a session exists, consumer data is stored, and the receipt flag is
        // set.
        return session != null && session.hasConsumerData() && session.hasReceipt();
    }

    public boolean hasValidTickets() {
        UserSession session = this.session;
        // getValidProducts must not return null; an empty collection gives false.
        return session != null && !session.getValidProducts().isEmpty();
    }

    public boolean isOtpValid() {
        // Negates isSessionExpired, so it also locks the manager and throws without a session.
        return !isSessionExpired();
    }
}
