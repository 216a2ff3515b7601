/*
 * Holds the signed-in consumer's session in memory and forwards most settings to a UserData store
 * built from SharedPreferences. applyConsumerData takes consumer JSON, which loadConsumer reads
 * from the "consumerget" cache entry. It spreads that JSON into the raw object, login, language,
 * registration, external ids, keystore, pending registrations, accounts and consumer number.
 * Static locks guard the raw JSON, keystore, pending list and external ids, while the instance
 * monitor guards login, password, registration, accounts and consumer number. Almost every store
 * accessor returns a default (false, "", 0, -1 or 3) when the store could not be created.
 */
package app.user;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.cache.ResponseCache;
import app.cache.WebServiceCache;
import app.model.AccountList;
import app.model.ConsumerAccount;
import app.model.Product;
import app.model.Response;
import app.util.AesCrypto;
import app.util.ServerTime;

public class UserSession {
/**
 * These locks are static, so they are shared by every UserSession instance.
 */
private static final Object lockSession = new Object();
private static final Object lockKeystore = new Object();
private static final Object lockPending = new Object();
private static final Object lockExternalIds = new Object();
/**
 * Stays null if building UserData threw; each accessor checks for that before use.
 */
private UserData store = null;
/**
 * Last consumer JSON applied. Guarded by lockSession.
 */
private JSONObject consumerJson=null;
/**
 * In-memory copy of the login. getLogin refills it from the store when it is null or empty.
 */
private String login =null;
/**
 * Cached password. getVirtualPassword refills it from the store when it is null or empty.
 */
private String virtualPassword =null ;
private String language = null;
private String registration = null;
/**
 * Cleared and refilled each time applyConsumerData receives a non-null keystore object.
 */
private final HashMap keystore = new HashMap();
private ArrayList pendingRegistrations = new ArrayList();
private ArrayList accounts = new ArrayList();
private ArrayList externalIds = new ArrayList();
private String consumerNumber = null;
public  UserSession(SharedPreferences prefs){
    // A failure while creating UserData is swallowed, leaving store null, so the session still
    // answers with default values.
    try {
        this.store = new UserData(prefs);
        if(this.store != null){
            this.store.getPreviousLogin();
        }

    }
    catch (Exception e){
    }
}
    public boolean hasReceipt() {
        synchronized (lockSession) {
            // True only when JSON is loaded and its receipt flag is true; a missing flag counts as
            // false.
            return this.consumerJson != null && this.consumerJson.optBoolean("consumer_bool_receipt", false);
        }
    }
    public boolean isVirtualConsumer(){
        return store != null ? store.hasUseFingerprintSensor() : false;
    }
    public String getRegistrationStatus() {return store != null ? store.getShareCode() : "";
    }

    public int getFailedAttempts(){
        return store != null ? store.getUseFingerprintSensor() : 0;
    }
public ArrayList getAccounts() {
    synchronized(this) {
        // Returns a copy, so callers can iterate while storeAccounts swaps in a new list.
        return new ArrayList(this.accounts);
    }
}
    public UserData getStore(){
        synchronized (this){
         return store;
        }
    }
    public String getLogin(){
        synchronized (this){
        String newLogin= login ;
        // Falls back to the stored login and caches it. With no store, whatever was cached is
        // returned, possibly null.
        if (newLogin == null || newLogin.isEmpty()) {
            // Pull from persistent store
            if (store != null) {
                newLogin = store.getLogin();
                login = newLogin;
            }}

        return newLogin;
        }
    }

    public boolean isRegistered(){
        return store != null ? store.isVirtualUserReg(): false;
    }

    public boolean isVerified(){
        return store != null ? store.isVirtualEmailAdded(): false;
    }
public boolean copyVirtualPasswordToLogin() {
    // The store's virtual password is copied into both the cached password and the store's login
    // password. An empty value logs and returns false without changing anything.
    String password = (this.store != null) ? this.store.getLoginVirtualPassword() : "";

    if (!password.isEmpty()) {
        synchronized(this) {
            this.virtualPassword = password;
            if (this.store != null) this.store.setPassword(password);
        }
        return true;
    } else {
        Log.e("UserPreferences", "virtual pw missing. Cannot re-store virtual pw into login usr pw.");
        return false;
    }
}

public void loadConsumer() {
    JSONObject consumerJson;
    synchronized(this) {
        // A missing cache entry or any exception leaves this empty object, which is still applied.
        // For example, the empty login_identity then overwrites the stored login with "".
        consumerJson = new JSONObject();

        try {
            Response cachedResponse = (Response)WebServiceCache.getInstance().getObject("consumerget");
            
            if (cachedResponse != null) {
                consumerJson = cachedResponse.getJson();
            }
        } catch (Exception e) {
            Log.e("UserPreferences", "No consumer in cache!");
        }
    }

    // Runs after the lock is released; applyConsumerData takes the instance monitor itself.
    this.applyConsumerData(consumerJson);
}

    public boolean isLocked(){
        return store != null ? store.hasLogin() : false;
    }


public void reset() {
    // Order: clear the notify value, virtual login, login and password; reset PIN failures; then
    // set the pin-created flag to false.
    this.clearNotifyUser();
    if (this.store != null) this.store.clearLoginVirtual();
    this.clearLogin();
    this.clearPassword();
    this.commitAll();
    this.syncStore(false);
}

public boolean isPending(){
    return store != null ? store.hasPinCreated() : false;
}
    public void flushStore() {
        if (this.store != null) {
            this.store.clearLoginRegisteredPassword();
        }

    }
    public void flushCache() {
        if (this.store != null) {
            this.store.clearLoginVirtualPassword();
        }
    }
    public boolean storeLoginAsRegisteredUser() {
    String user = this.getLogin();

    if (user != null && !user.isEmpty()) {
        if (this.store != null) this.store.setLoginRegistered(user);
        return true;
    } else {
        Log.e("UserPreferences", "User missing - cannot store login into registered user");
        return false;
    }
}
    public boolean storeLoginAsVirtualUser() {
        // Same as above, but writes the virtual-user slot.
        String user = this.getLogin();
        if (user != null && !user.isEmpty()) {
            if (this.store != null) this.store.setLoginVirtual(user);
            return true;
        }else {
            Log.e("UserPreferences", "usr missing. Cannot store login into virtual usr.");
            return false;
        }
    }
    public boolean storePasswordAsVirtualPassword() {
        // Goes through getVirtualPassword, so the password may come from the cache or from the
        // store.
        String password = this.getVirtualPassword();
        if (password != null && !password.isEmpty()) {
            if (this.store != null) this.store.setLoginVirtualPassword(password);
            return true;
        } else {
            Log.e("UserPreferences", "Password missing - cannot store login password into virtual user password");
            return false;
        }
    }
    public boolean storePasswordAsRegisteredPassword() {
        // With no store, the empty string leads to the false branch, so store is only dereferenced
        // when it is present.
        String password = (this.store != null) ? this.store.getPassword() : "";
        if (!password.isEmpty()) {
            this.store.setLoginRegisteredPassword(password);
            return true;
        } else {
            Log.e("UserPreferences", "User password missing - cannot store login password into registered user password");
            return false;
        }
    }
    public void clearNotifyUser() {
        if (this.store != null) {
            this.store.clearNotifyUser();
        }

    }
    public boolean isAuthorized(){
        return store != null ? store.isShowDataSavingAlert() : false;
    }
    public void commitAll() {
        if (this.store != null) {
            // Only resets the PIN failure count in the store.
            this.store.resetPinFails();
        }

    }
    public boolean isActive(){return this.store != null ? this.store.isAppUpgradeSession() : false;
    }
    public boolean hasConsumerLanguage(){
        return this.store != null ? this.store.hasConsumerLanguage() : false;
    }
public void setFlag(boolean flag) {
    if (this.store != null) this.store.setAppUpgradeSession(flag);
}
    public void setValue(String value){
        if(this.store != null) this.store.setConsumerLanguage(value);
    }
    public void setEnabled(boolean flag){
        if(this.store != null ) this.store.setShowDataSavingAlert(flag);
    }
    public void setLogin(String login){
        if(this.store != null ) this.store.setLoginRegistered(login);
    }
    public void setUser(String user){
        if(this.store != null ) this.store.setLoginVirtual(user);
    }
    public int getLevel(String pin){
        // Returns the store's PIN check result, or 3 when there is no store.
        return this.store != null ? this.store.verifyPin(pin):3;
    }
    public void setToken(String token){
        if(this.store != null ) this.store.setLoginVirtualRealPassword(token);
    }
    public void setPassword(String pass){
        if(this.store != null ) this.store.setLoginVirtualPassword(pass);
    }
    public void setKey(String key){
        if(this.store != null ) this.store.setPin(key);
    }
    public void setCount(int count){
        if(this.store != null ) this.store.setPinFails(count);
    }
    public void setStatus(String status){
        if(this.store != null ) this.store.setNotifyUser(status);
    }
    public void setAlias(String alias){
        if(this.store != null ) this.store.setRegion(alias);
    }
    public void setName(String name){
        if(this.store != null ) this.store.setRegionFilename(name);
    }
    public void setCode(String code){
        if(this.store != null ) this.store.setPreviousLogin(code);
    }
    public ArrayList getExternalIds() {
        synchronized (lockExternalIds) {
            // Returns the live list, not a copy. applyConsumerData replaces the reference rather
            // than changing the old list.
            return this.externalIds;
        }
    }
    public String getEmail() {
        // Reads the store's consumer language value.
        return this.store != null ? this.store.getConsumerLanguage() : "";
    }
    public String getNumber() {
        return this.store != null ? this.store.getLoginVirtual() : "";
    }
    public String getSecret() {
        return this.store != null ? this.store.getLoginVirtualRealPassword() : "";
    }
    public String getLanguage() {
        return this.store != null ? this.store.getLoginRegistered() : "";
    }
    public String getPasswordField() {
        return this.store != null ? this.store.getNotifyUser() : "";
    }
    public String getUpdatedAt() {
        return this.store != null ? this.store.getPreviousLogin() : "";
    }
    public String getConsumerRegistration() {
        return this.store != null ? this.store.getRegion() : "";
    }
    public String getLastLogin() {
        return this.store != null ? this.store.getRegionFilename() : "";
    }
    public synchronized void setRemember(boolean flag){
        if(this.store != null ) this.store.setLostPasswordUsed(flag);
    }
    public synchronized boolean isLoaded(){
        return this.store != null ? this.store.isLostPasswordUsed() : false;
    }
    public synchronized void setVirtualPassword(String pass){
        this.virtualPassword=pass;
        if(this.store != null ) this.store.setPassword(pass);
    }

    public  void setLevel(int level){
        if(this.store != null ) this.store.setUseFingerprintSensor(level);
    }

    public ArrayList getValidProducts() {
        // Keeps the cached transaction's products whose validity covers the current server time. A
        // missing response or account list yields an empty list.
        ArrayList products = new ArrayList();
        Response response = ResponseCache.getConsumerTransaction();
        if (response != null) {
            AccountList accountList = (AccountList) response.getResult();
            if (accountList != null) {
                ArrayList items = accountList.getFlatItems();
                if (items.size() > 0) {
                    for (Product product : (ArrayList<Product>) items) {
                        if (product.isValidAt(ServerTime.getInstance().now())) {
                            long time = product.getValidUntil();
                            ServerTime.getInstance().formatTime(time);
                            products.add(product);
                        }
                    }
                }
            }
        }
        products.size();
        return products;
    }

    public void applyConsumerData(JSONObject json){
        synchronized (this) {
            // Null JSON is ignored. The instance monitor is held for the whole update, and each
            // field shared under a static lock is swapped inside that lock.
            if (json != null) {
                Object sessionLock;
                synchronized(sessionLock = lockSession) {
                    // The raw JSON is published first, so getConsumerString already sees the new
                    // data while the remaining fields are applied.
                    consumerJson = json;
                }

                (new ConsumerParser()).parse(json);
                synchronized(sessionLock) {}
                // A missing login_identity becomes "", which overwrites both the cached and stored
                // login.
                String newLoginName = json.optString("login_identity", "");
                setLoginIdentity(newLoginName);
                String newLanguage = json.optString("consumer_str_language", "");
                String oldLanguage = this.language;
                if (newLanguage != null && !newLanguage.equals(oldLanguage)) {
                    this.language = newLanguage;
                }

                // Only values of two or more characters reach the store. The store is written when
                // it has no language or its value does not contain the new one; for example,
                // stored "de,en" with new "en" stays unchanged.
                if (newLanguage != null && newLanguage.length() >= 2) {
                    boolean hasLanguage = this.store != null ? this.store.hasConsumerLanguage() : false;
                    if (hasLanguage) {
                        String storeLanguage = this.store != null ? this.store.getConsumerLanguage() : "";
                        if (!storeLanguage.contains(newLanguage) && this.store != null) {
                            this.store.setConsumerLanguage(newLanguage);
                        }
                    } else if (this.store != null) {
                        this.store.setConsumerLanguage(newLanguage);
                    }
                }

                // Registration is kept in memory only and is not written to the store.
                String newRegistration = json.optString("consumer_registration", "");
                synchronized(this) {
                    String oldRegistration = this.getRegistrationValue();
                    if (newRegistration != null && !newRegistration.equals(oldRegistration)) {
                        this.registration = newRegistration;
                    }
                }

                // Only ever sets the flag to true; a false or missing value leaves the stored flag
                // as it was.
                if (json.optBoolean("lostpassword_used", false)) {
                    synchronized(this) {
                        if (this.store != null) this.store.setLostPasswordUsed(true);
                    }
                }

                json.optBoolean("consumer_bool_receipt", false);
                // Non-null entries go into a fresh list that is swapped in, so a missing array
                // empties the external ids.
                JSONArray externalIdsJson = json.optJSONArray("consumer_list_externalid");
                ArrayList externalIds = new ArrayList();
                if (externalIdsJson != null) {

                    for(int i = 0; i < externalIdsJson.length(); ++i) {
                        String external_id = externalIdsJson.optString(i);
                        if (external_id != null) {
                            externalIds.add(external_id);
                        }
                    }
                }

                synchronized(lockExternalIds) {
                    this.externalIds = externalIds;
                }
                // A missing keystore keeps the old entries, while missing pending or account
                // arrays empty those lists.
                this.storeKeystore(json.optJSONObject("consumer_dict_keystore"));
                this.storePendingRegistrations(json.optJSONArray("consumer_registration_pending"));
                this.storeAccounts(json.optJSONArray("consumer_account"));
                // A missing consumer_number becomes "" and replaces the previous number.
                String newConsumerNumber = json.optString("consumer_number", "");
                synchronized(this) {
                    String oldConsumerNumber = this.getConsumerNumber();
                    if (newConsumerNumber != null && !newConsumerNumber.equals(oldConsumerNumber)) {
                        this.consumerNumber = newConsumerNumber;
                    }
                }
            }
        }
    }



    public synchronized String getConsumerNumber() {
        return this.consumerNumber;
    }


    public String getConsumerString(String key, String value) {
        synchronized (lockSession) {
            // Returns "" when no JSON is loaded; otherwise returns the given fallback for a
            // missing key.
            return consumerJson != null ? consumerJson.optString(key, value) : "";
        }
    }

    private void storePendingRegistrations(JSONArray pendingRegistrations) {
        // Builds the list first and swaps the reference under lockPending, so readers never see a
        // half-built list.
        ArrayList pending = new ArrayList();
        if (pendingRegistrations != null) {
            for(int i = 0; i < pendingRegistrations.length(); ++i) {
                String reg = pendingRegistrations.optString(i);
                if (reg != null) {
                    pending.add(reg);
                }
            }
        }

        synchronized (lockPending) {
            this.pendingRegistrations = pending;
        }
    }

    public String getKeystoreValue(String key) {
        synchronized (lockKeystore) {
            // Returns null when the key is absent.
            return (String)this.keystore.get(key);
        }
    }

    private void storeKeystore(JSONObject ks) {
        synchronized (lockKeystore) {
            // Clearing and refilling happen within one lockKeystore hold, so readers never see a
            // partly filled map. Each value is stored as the string from optString.
            if (ks != null) {
                this.keystore.clear();
                Iterator i = ks.keys();

                while(i.hasNext()) {
                    String key = String.valueOf(i.next());
                    String value = ks.optString(key);
                    synchronized(lockKeystore) {
                        this.keystore.put(key, value);
                    }
                }
            }

        }
    }

    public ArrayList getPendingRegistrations() {
        synchronized (lockPending) {
            return this.pendingRegistrations;
        }
    }

    private void storeAccounts(JSONArray accountData) {
        // Each element becomes a ConsumerAccount indexed by its array position. "left" sets both
        // the limited flag, by its presence, and the limit value. sign defaults to true.
        // unfinished is true only for the string "true" in any case, so a missing key gives false.
        ArrayList accounts = new ArrayList();
        if (accountData != null) {
            for(int i = 0; i < accountData.length(); ++i) {
                ConsumerAccount account = new ConsumerAccount();
                JSONObject data = accountData.optJSONObject(i);
                account.setAccountType(data.optString("type"));
                account.setAccountNumber(data.optString("number"));
                account.setLimited(data.has("left"));
                account.setLimit(data.optDouble("left"));
                data.optDouble("limit");
                account.setSign(data.optBoolean("sign", true));
                account.setDisplayName(data.optString("description"));
                String val = data.optString("unfinished");
                if (val != null) {
                    try {
                        account.setUnfinished(Boolean.valueOf(val));
                    } catch (Exception e) {
                    }
                }

                account.setIndex(i);
                accounts.add(account);
            }
        }

        synchronized(this) {
            // The new list replaces the old reference, so copies from getAccounts are unaffected.
            this.accounts = accounts;
        }
    }

    public ConsumerAccount findBonusAccount(String region) {
        // Returns the first IQ_BONUS account whose number equals region, or the first IQ_BONUS
        // account of any number when region is null or empty. Returns null when none matches.
        ConsumerAccount acc = null;
        synchronized(this) {
            Iterator i = this.accounts.iterator();

            while(true) {
                while(i.hasNext()) {
                    ConsumerAccount a = (ConsumerAccount)i.next();
                    if (a.getType().equals("IQ_BONUS") && (region == null || region.isEmpty() || a.getNumber().equals(region))) {
                        acc = a;
                        break;
                    }
                }

                return acc;
            }
        }
    }

public boolean isLoginValid() {
    // Valid only when both a stored password and a login exist and the password decrypts to a
    // non-empty string, using the app version as the key.
    String storedPw=null;
    if (this.store != null) this.store.logPreferenceKeys();
    if(store != null){
        store.hasLogin();
    }
    String userName = this.getLogin();
    if(store != null){
        storedPw=store.getStoredPassword();
    }
    boolean isValid = true;
    if (storedPw != null && !storedPw.isEmpty() && userName != null && !userName.isEmpty()) {
        AesCrypto crypto = new AesCrypto();
        String appVersion = ShopFacade.getInstance().getAppVersion();
        boolean storeAppVersion = ShopFacade.getInstance().getSettings().isLoggedIn();

        isValid = !crypto.decrypt(storedPw, appVersion).isEmpty();

        String localStore = getRegistrationValue();
        // With no registration known, the consumer is first reloaded from cache. If there is still
        // none, the settings' logged-in flag must also be true; for example, a successful decrypt
        // with the flag false gives false.
        if (localStore == null || localStore.isEmpty()) {
            this.loadConsumer();
            localStore = getRegistrationValue();
        }

        if ((localStore == null || localStore.isEmpty()) ? !(storeAppVersion && isValid) : !isValid) {
            isValid = false;
        }
    } else {
        isValid = false;
    }

    return isValid;
}

    public synchronized String getVirtualPassword(){
        // When the cache is empty, reads the store's password and caches it. That value may itself
        // be empty or null.
        if (this.virtualPassword != null && !this.virtualPassword.isEmpty()) {
            return  this.virtualPassword;
        } else {
            if (this.store != null) {
                this.virtualPassword = this.store.getPassword();
            }

            return  this.virtualPassword;
        }
    }

    private synchronized void clearPassword() {
    // Empties both the cached and stored password.
    this.virtualPassword = "";
    if (this.store != null) {
        this.store.clearPassword();
    }
}
    public void resetCredentials() {
        // resetCredentials and resetSession run the same three steps: clear the password, reset
        // PIN failures, and set pin-created to false.
        this.clearPassword();
        this.commitAll();
        this.syncStore(false);
    }

    public void resetSession() {
        this.clearPassword();
        this.commitAll();
        this.syncStore(false);
    }

    public synchronized void clearLogin() {
        // The empty cached login makes getLogin reread the store, which is cleared on the next
        // line.
        this.login = "";
        if (this.store != null) {
            this.store.clearLogin();
        }

    }
    public synchronized void setLoginIdentity(String login){
    // Updates the cached and stored login together under the instance lock.
    this.login = login;
        if(this.store != null) {
            this.store.setLogin(login);
        }
    }
    public JSONObject getConsumerJson() {
        synchronized (lockSession) {
            return this.consumerJson;
        }
    }

    public void syncStore(boolean flag) {
        // Writes the store's pin-created flag.
        if (this.store != null) this.store.setPinCreated(flag);
    }
    public boolean isEnabled(){
        return this.store != null ? this.store.isPinCreated() : false;
    }
    public boolean isSynced() {
        return this.store != null ? this.store.isOtpErrorState()  : false;
    }
    public void setReceipt(boolean flag) {
       if( this.store != null ) this.store.setOtpErrorState(flag);
    }
    public void setSynced(boolean flag){
        if( this.store != null ) this.store.setVirtualUserReg(flag);
    }
    public void setTracked(boolean flag){
        if( this.store != null ) this.store.setVirtualEmailAdded(flag);
    }
public synchronized String getRegistrationValue() {
    // Holds the registration from the last applyConsumerData; it is never read from the store.
    return this.registration;
}
public synchronized void setSignature(String value){
        if( this.store != null ) this.store.setShareCode(value);
}
public int getVersion(){
        return this.store != null ? this.store.getPinFails() : -1 ;
}

    public synchronized void clearItems() {
        // A new empty list is assigned, so earlier copies returned by getAccounts are untouched.
        this.accounts = new ArrayList();
    }
    public void clearStatus() {
        if (this.store != null) this.store.setNotifyUser("");
    }
    // accounts whose setup is finished
    public synchronized ArrayList getActiveAccounts() {
        // Builds a new list while holding the instance lock, so the accounts reference cannot be
        // swapped mid-scan.
        ArrayList active = new ArrayList();
        for (Object o : this.accounts) {
            if (!((ConsumerAccount) o).isUnfinished()) {
                active.add(o);
            }
        }
        return active;
    }
    public String getAlias() {
        return this.store != null ? this.store.getRegion() : "";
    }
    public int getCount() {
        return this.store != null ? this.store.getPinFails() : 0;
    }
    public boolean hasConsumerData() {
        synchronized (lockSession) {
            // An empty object, as loadConsumer applies when the cache has nothing, counts as no
            // data.
            return this.consumerJson != null && this.consumerJson.length() > 0;
        }
    }
    public boolean hasLogin() {
        return this.store != null && this.store.hasLogin();
    }
    public void setLanguage(String language) {
        if (this.store != null) this.store.setConsumerLanguage(language);
    }
    public void setSessionId(String code) {
        // Writes the same store field as setSignature.
        if (this.store != null) this.store.setShareCode(code);
    }
}
