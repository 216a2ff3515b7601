/*
 * Caches a user's login, credential, PIN and app settings in fields that the constructor loads
 * once from SharedPreferences, and writes each change back with apply(). Most setters return early
 * when the new value equals the cached one, and the string ones also return early on null, so a
 * key is only created or rewritten on a real change. The has* methods test whether a key exists
 * rather than reading a field. The password is held plain in memory and stored encrypted with the
 * app version as the second argument, while a PIN is checked by decrypting deviceId with it.
 */
package app.user;

import android.content.SharedPreferences;
import android.util.Log;

import app.ShopFacade;
import app.util.AesCrypto;

public class UserData {

    private String previousLogin;
    private String loginVirtual;

    private String loginVirtualPassword;
    private String loginVirtualRealPassword;
    private String loginRegistered;
    private String loginRegisteredPassword;
    private boolean virtualUserReg;
    private boolean virtualEmailAdded;
    private boolean pinCreated;
    private int pinFails;
    private String notifyUser;
    private String deviceId;
    private boolean appUpgradeSession;
    private String consumerLanguage;
    private String region;
    private String regionFilename;
    private int useFingerprintSensor;
    private boolean showDataSavingAlert;
    private String login;
    private String shareCode = "";
    /**
     * Stays null when the constructor finds no stored login, holds the decrypted password
     * otherwise, and becomes empty rather than null after clearPassword.
     */
    private String password = null;
    private boolean appLoggerEnabled;
    /**
     * One AesCrypto instance is used by the constructor, setPin, verifyPin and setPassword.
     */
    private AesCrypto crypto = new AesCrypto();

    /**
     * Every field is read from here in the constructor, so a non-null instance is required.
     */
    private SharedPreferences prefs = null;

    /**
     * Assigned only by setPin and never written to preferences, so it is null in each newly built
     * instance.
     */
    private String pin = null;

    /**
     * Missing keys fall back to empty string, false or 0, so the string fields loaded here start
     * non-null.
     */
    public UserData(SharedPreferences prefs) {

        this.prefs = prefs;
        previousLogin = this.prefs.getString("previousLogin", "");
        loginVirtual = this.prefs.getString("loginVirtual", "");
        loginVirtualPassword = this.prefs.getString("loginVirtualPassword", "");
        loginVirtualRealPassword = this.prefs.getString("loginVirtualRealPassword", "");
        loginRegistered = this.prefs.getString("loginRegistered", "");
        loginRegisteredPassword = this.prefs.getString("loginRegisteredPassword", "");
        virtualUserReg = this.prefs.getBoolean("virtualUserReg", false);
        virtualEmailAdded = this.prefs.getBoolean("virtualEmailAdded", false);
        pinCreated = this.prefs.getBoolean("pinCreated", false);
        pinFails = this.prefs.getInt("pinFails", 0);
        notifyUser = this.prefs.getString("notifyUser", "");
        deviceId = this.prefs.getString("deviceId", "");
        this.prefs.getBoolean("hideVirtual", false);

        appUpgradeSession = this.prefs.getBoolean("appUpgradeSession", false);

        consumerLanguage = this.prefs.getString("consumer_language", "");
        region = this.prefs.getString("region", "");
        regionFilename = this.prefs.getString("region_filename", "");
        useFingerprintSensor = this.prefs.getInt("use_fingerprint_sensor", 0);
        showDataSavingAlert = this.prefs.getBoolean("show_data_saving_alert", false);
        shareCode = this.prefs.getString("SHARECODE", "");
        login = this.prefs.getString("login", "");
        appLoggerEnabled = this.prefs.getBoolean("APP_LOGGER_ENABLED", false);
        appLoggerEnabled = this.prefs.getBoolean("APP_LOGGER_ENABLED", false);

        // The stored password is decrypted only when a login is present; without one, password
        // stays null and getPassword returns null.
        if (!login.isEmpty()) {
            String lastUserOtp = this.prefs.getString("password", "");
            String appVersion = ShopFacade.getInstance().getAppVersion();
            // Decrypts with the current app version, the same second argument setPassword passes
            // when encrypting, so the two must stay in step for the round trip to work.
            String storedOtp = crypto.decrypt(lastUserOtp, appVersion);

            password = storedOtp;
        } else {
            Log.e("UserData", "LOGIN empty. Cannot recover otp/password!");
        }
        logPreferenceKeys();
    }

    /**
     * Tests key presence, not the field. It is false after clearLogin and true as soon as setLogin
     * has applied a value, because apply updates the in-memory preferences at once.
     */
    public synchronized boolean hasLogin() {
        return prefs.contains("login");
    }

    /**
     * True if the key exists, even when it holds false; isPinCreated gives the value itself.
     */
    public synchronized boolean hasPinCreated() {
        return prefs.contains("pinCreated");
    }

    /**
     * Field and key are cleared together because getLogin refills an empty field from preferences,
     * which would otherwise bring the old login back.
     */
    public synchronized void clearLogin() {
        login = "";
        prefs.edit().remove("login").apply();
    }

    public synchronized void clearLoginRegisteredPassword() {
        loginRegisteredPassword = "";
        prefs.edit().remove("loginRegisteredPassword").apply();
    }

    public synchronized void clearLoginVirtual() {
        loginVirtual = "";
        prefs.edit().remove("loginVirtual").apply();
    }

    public synchronized void clearLoginVirtualPassword() {
        loginVirtualPassword = "";
        prefs.edit().remove("loginVirtualPassword").apply();
    }

    public synchronized void clearNotifyUser() {
        notifyUser = "";
        prefs.edit().remove("notifyUser").apply();
    }

    /**
     * Empties the plain in-memory password and removes its encrypted copy. The
     * loginVirtualPassword and loginRegisteredPassword values that setPassword also wrote are left
     * in place.
     */
    public synchronized void clearPassword() {
        password = "";
        prefs.edit().remove("password").apply();
    }

    /**
     * Removes the key rather than writing 0. The field reads 0 now, and a newly built instance
     * defaults to 0 as well.
     */
    public synchronized void resetPinFails() {
        pinFails = 0;
        prefs.edit().remove("pinFails").apply();
    }

    /**
     * Writes on every call, even when the value is unchanged.
     */
    public synchronized void setAppLoggerEnabled(boolean enabled) {
        appLoggerEnabled = enabled;
        prefs.edit().putBoolean("APP_LOGGER_ENABLED", enabled).apply();
    }

    /**
     * When the key is absent, this writes even if the value equals the default of false, so the
     * first call always creates the key. After that, only a change is written. Example: on a fresh
     * store, a call with false writes false, and a second call with false returns early.
     */
    public synchronized void setAppUpgradeSession(boolean stateUpdatedByAppUpgrade) {
        SharedPreferences.Editor edit;
        if (prefs.contains("appUpgradeSession")) {
            if (appUpgradeSession == stateUpdatedByAppUpgrade) {
                return;
            }
            appUpgradeSession = stateUpdatedByAppUpgrade;
            edit = prefs.edit().putBoolean("appUpgradeSession", stateUpdatedByAppUpgrade);
        } else {
            appUpgradeSession = stateUpdatedByAppUpgrade;
            edit = prefs.edit().putBoolean("appUpgradeSession",
                    stateUpdatedByAppUpgrade);
        }
        edit.apply();
    }

    /**
     * The inner synchronized block reenters the lock already held, so the read, the comparison and
     * the write all happen under one lock hold. Null is ignored, so this setter cannot clear the
     * language.
     */
    public void setConsumerLanguage(final String consumerLanguage) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.consumerLanguage;
            }
            if (consumerLanguage == null || consumerLanguage.equals(current)) {
                return;
            }
            this.consumerLanguage = consumerLanguage;
            prefs.edit().putString("consumer_language", consumerLanguage).apply();
        }
    }

    public void setShowDataSavingAlert(boolean shouldShowDataSavingDisclaimer) {
        synchronized (this) {

            boolean current;
            synchronized (this) {
                current = showDataSavingAlert;
            }
            if (shouldShowDataSavingDisclaimer == current) {
                return;
            }
            this.showDataSavingAlert = shouldShowDataSavingDisclaimer;
            prefs.edit().putBoolean("show_data_saving_alert", shouldShowDataSavingDisclaimer).apply();
        }
    }

    /**
     * Null and empty are rejected, so a login can only be removed through clearLogin; an equal
     * value leaves preferences untouched.
     */
    public synchronized void setLogin(String login) {
        if (login == null || login.isEmpty()) {
            return;
        }
        if (this.login.equals(login)) {
            return;
        }
        this.login = login;
        prefs.edit().putString("login", login).apply();
    }

    public void setLoginRegistered(final String loginRegistered) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.loginRegistered;
            }
            if (loginRegistered == null || loginRegistered.equals(current)) {
                return;
            }
            this.loginRegistered = loginRegistered;
            prefs.edit().putString("loginRegistered", loginRegistered).apply();
        }
    }

    /**
     * When called from setPassword, the value passed here is the encrypted form, so that is what
     * the field and key hold.
     */
    public synchronized void setLoginRegisteredPassword(String password) {

        final String loginRegisteredPassword = this.loginRegisteredPassword;
        if (password == null || password.equals(loginRegisteredPassword)) {
            return;
        }

        this.loginRegisteredPassword = password;
        prefs.edit().putString("loginRegisteredPassword", password).apply();
    }

    public void setLoginVirtual(final String loginVirtual) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.loginVirtual;
            }
            if (loginVirtual == null || loginVirtual.equals(current)) {
                return;
            }
            this.loginVirtual = loginVirtual;
            prefs.edit().putString("loginVirtual", loginVirtual).apply();
        }
    }

    public void setLoginVirtualPassword(final String loginVirtualPassword) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.loginVirtualPassword;
            }
            if (loginVirtualPassword == null || loginVirtualPassword.equals(current)) {
                return;
            }
            this.loginVirtualPassword = loginVirtualPassword;
            prefs.edit().putString("loginVirtualPassword", loginVirtualPassword).apply();
        }
    }

    public void setLoginVirtualRealPassword(final String loginVirtualRealPassword) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.loginVirtualRealPassword;
            }
            if (loginVirtualRealPassword == null || loginVirtualRealPassword.equals(current)) {
                return;
            }
            this.loginVirtualRealPassword = loginVirtualRealPassword;
            prefs.edit().putString("loginVirtualRealPassword", loginVirtualRealPassword).apply();
        }
    }

    /**
     * Not cached in a field; isLostPasswordUsed reads the key on every call with a default of
     * false.
     */
    public synchronized void setLostPasswordUsed(boolean state) {
        prefs.edit().putBoolean("lostPasswordUsed", state).apply();
    }

    /**
     * Resets the failure counter first, then keeps the PIN only in memory. What persists is
     * deviceId, the result of encrypting the app version together with the PIN, which verifyPin
     * later decrypts.
     */
    public void setPin(final String pin) {
        resetPinFails();

        synchronized (this) {
            this.pin = pin;
        }
        final String appVersion = ShopFacade.getInstance().getAppVersion();

        deviceId = crypto.encrypt(appVersion, pin);

        synchronized (this) {
            if (deviceId != null && !deviceId.isEmpty()){
                prefs.edit().putString("deviceId", deviceId).apply();
            }
        }

    }

    public void setNotifyUser(final String notifyUser) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.notifyUser;
            }
            if (notifyUser == null || notifyUser.equals(current)) {
                return;
            }
            this.notifyUser = notifyUser;
            prefs.edit().putString("notifyUser", notifyUser).apply();
        }

    }

    /**
     * Not cached and not synchronized; isOtpErrorState reads the same key back with a default of
     * false.
     */
    public void setOtpErrorState(boolean otpErrorState) {
        prefs.edit().putBoolean("OTP_ERROR_STATE", otpErrorState).apply();
    }

    public void setPinCreated(final boolean pinCreated) {
        synchronized (this) {
            boolean current;
            synchronized (this) {
                current = this.pinCreated;
            }
            if (current == pinCreated) {
                return;
            }

            this.pinCreated = pinCreated;
            prefs.edit().putBoolean("pinCreated", pinCreated).apply();
        }
    }

    /**
     * Writes only when the count changes, so verifyPin setting 0 again after a correct PIN causes
     * no write.
     */
    public synchronized void setPinFails(final int pinFails) {
        if (getPinFails() != pinFails) {

            this.pinFails = pinFails;
            prefs.edit().putInt("pinFails", pinFails).apply();
        }
    }

    public void setPreviousLogin(final String previousLogin) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.previousLogin;
            }
            if (previousLogin == null || previousLogin.equals(current)) {
                return;
            }
            this.previousLogin = previousLogin;
            prefs.edit().putString("previousLogin", previousLogin).apply();
        }
    }

    /**
     * Returns 0 for a correct PIN and the new failure count for a wrong one. For a null pinSent it
     * returns 3 and leaves the stored count unchanged. Example: with pinFails at 1, a wrong PIN
     * stores and returns 2, and a correct PIN afterwards stores and returns 0. The local deviceId
     * shadows the field and ends up holding only log text.
     */
    public int verifyPin(String pinSent) {
        String deviceId;
        int pinFailCount = 3;
        synchronized (this) {
            if (pinSent != null) {
                // A PIN counts as correct when decrypting the saved deviceId with it gives back
                // the current app version, the plain text that setPin encrypted.
                deviceId = crypto.decrypt(this.deviceId, pinSent);
                final String appVersion = ShopFacade.getInstance().getAppVersion();
                if (deviceId.equals(appVersion)) {
                    pinFailCount = 0;
                    setPinFails(pinFailCount);
                } else {
                    // The read, increment and write of the counter all run under the lock the
                    // outer block already holds, so concurrent wrong PINs each add exactly one.
                    synchronized (this) {
                        pinFailCount = getPinFails();
                        pinFailCount++;
                        setPinFails(pinFailCount);
                    }
                    deviceId = "pin fails: " + pinFailCount;
                    Log.e("UserData", deviceId);
                }

            } else {
                deviceId = "pin is null";
                Log.e("UserData", deviceId);
            }
        }
        return pinFailCount;
    }

    public void setRegion(final String region) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.region;
            }
            if (region == null || region.equals(current)) {
                return;
            }
            this.region = region;
            prefs.edit().putString("region", region).apply();
        }

    }

    /**
     * Distinguishes a language that was never set from an empty one stored in the field.
     */
    public synchronized boolean hasConsumerLanguage() {
        return prefs.contains("consumer_language");
    }

    public void setRegionFilename(final String regionFilename) {
        synchronized (this) {
            String current;
            synchronized (this) {
                current = this.regionFilename;
            }
            if (regionFilename == null || regionFilename.equals(current)) {
                return;
            }
            this.regionFilename = regionFilename;
            prefs.edit().putString("region_filename", regionFilename).apply();
        }

    }

    /**
     * Unlike most setters, this writes even when the value is unchanged and does not check for
     * null.
     */
    public synchronized void setShareCode(String shareCode) {
        this.shareCode = shareCode;
        prefs.edit().putString("SHARECODE", shareCode).apply();
    }

    public void setUseFingerprintSensor(final int useFingerprintSensor) {
        synchronized (this) {
            int current;
            synchronized (this) {
                current = this.useFingerprintSensor;
            }
            if (current == useFingerprintSensor) {
                return;
            }

            this.useFingerprintSensor = useFingerprintSensor;
            prefs.edit().putInt("use_fingerprint_sensor", useFingerprintSensor).apply();
        }
    }

    public void setVirtualUserReg(final boolean virtualUserReg) {
        synchronized (this) {
            boolean current;
            synchronized (this) {
                current = this.virtualUserReg;
            }
            if (current == virtualUserReg) {
                return;
            }

            this.virtualUserReg = virtualUserReg;
            prefs.edit().putBoolean("virtualUserReg", virtualUserReg).apply();
        }
    }

    public void setVirtualEmailAdded(final boolean virtualEmailAdded) {
        synchronized (this) {
            boolean current;
            synchronized (this) {
                current = this.virtualEmailAdded;
            }
            if (current == virtualEmailAdded) {
                return;
            }

            this.virtualEmailAdded = virtualEmailAdded;
            prefs.edit().putBoolean("virtualEmailAdded", virtualEmailAdded).apply();
        }
    }

    /**
     * Returns the encrypted form written by setPassword, not the plain value that getPassword
     * returns.
     */
    public synchronized String getStoredPassword() {
        return prefs.getString("password", "");
    }

    /**
     * Keeps the plain value in memory and resets pin failures to 0. It then encrypts the value
     * with the app version and stores the ciphertext under password and also in one login-specific
     * slot. The slot depends on the cached login. Example: a login that
     * VirtualConsumerManager.isVirtualLogin accepts sends the ciphertext to
     * setLoginVirtualPassword, while any other login, including an empty one after the logged
     * error, goes to setLoginRegisteredPassword. Null or empty input changes nothing.
     */
    public void setPassword(String password) {
        if (password == null || password.isEmpty()) {
            return;
        }
        synchronized (this) {
            this.password = password;
        }
        setPinFails(0);

        synchronized (this) {

            final String lastUserOtp = getPassword();

            if (lastUserOtp == null || lastUserOtp.isEmpty()) {
                return;
            }

            final String appVersion = ShopFacade.getInstance().getAppVersion();
            String storedPassword = crypto.encrypt(lastUserOtp, appVersion);

            boolean virtualLogin = false;
            final VirtualConsumerManager virtualManager = VirtualConsumerManager.getInstance();
            // Reads the field directly, so an empty field is not refilled from preferences the way
            // getLogin would refill it.
            final String storedLogin = login;
            if (!storedLogin.isEmpty()) {
                virtualLogin = virtualManager.isVirtualLogin(storedLogin);
            } else {
                Log.e("virtualConsumerManager", "Error, login missing");
            }

            if (virtualLogin) {
                setLoginVirtualPassword(storedPassword);
            } else {
                setLoginRegisteredPassword(storedPassword);
            }
            prefs.edit().putString("password", storedPassword).apply();
        }
    }

    /**
     * An empty cached login is refilled from preferences. With neither a field value nor a key
     * present, it returns the empty string.
     */
    public synchronized String getLogin() {
        if (login == null || login.isEmpty()) {
            login = prefs.getString("login", "");
        }
        return login;
    }

    /**
     * Separates a fingerprint setting that was never stored from a stored 0, since
     * getUseFingerprintSensor returns 0 in both cases.
     */
    public synchronized boolean hasUseFingerprintSensor() {
        return prefs.contains("use_fingerprint_sensor");
    }

    public synchronized boolean isLostPasswordUsed() {
        return prefs.getBoolean("lostPasswordUsed", false);
    }

    public boolean isOtpErrorState() {
        return prefs.getBoolean("OTP_ERROR_STATE", false);
    }

    public void logPreferenceKeys() {

        // Only formats the keys and reads the stored values; nothing is written out.
        String positiveFrontPadding = "%26s";
        SharedPreferences preferences = prefs;
        String.format(positiveFrontPadding, "login");
        preferences.getString("login", "");
        String.format(positiveFrontPadding, "previousLogin");
        preferences.getString("previousLogin", "");
        String.format(positiveFrontPadding, "password");
        preferences.getString("password", "");
        String.format(positiveFrontPadding, "loginVirtual");
        preferences.getString("loginVirtual", "");
        String.format(positiveFrontPadding, "loginVirtualPassword");
        preferences.getString("loginVirtualPassword", "");
        String.format(positiveFrontPadding, "loginRegistered");
        preferences.getString("loginRegistered", "");
        String.format(positiveFrontPadding, "loginRegisteredPassword");
        preferences.getString("loginRegisteredPassword", "");
        String.format(positiveFrontPadding, "virtualUserReg");
        preferences.getBoolean("virtualUserReg", false);
        String.format(positiveFrontPadding, "virtualEmailAdded");
        preferences.getBoolean("virtualEmailAdded", false);
        String.format(positiveFrontPadding, "hideVirtual");
        preferences.getBoolean("hideVirtual", false);
        String.format(positiveFrontPadding, "pinCreated");
        preferences.getBoolean("pinCreated", false);
        String.format(positiveFrontPadding, "pinFails");
        preferences.getInt("pinFails", 0);
        String.format(positiveFrontPadding, "notifyUser");
        preferences.getString("notifyUser", "");
        String.format(positiveFrontPadding, "deviceId");
        preferences.getString("deviceId", "");
        String.format(positiveFrontPadding, "consumer_language");
        preferences.getString("consumer_language", "");
        String.format(positiveFrontPadding, "region");
        preferences.getString("region", "");
        String.format(positiveFrontPadding, "region_filename");
        preferences.getString("region_filename", "");
        String.format(positiveFrontPadding, "use_fingerprint_sensor");
        preferences.getInt("use_fingerprint_sensor", 0);
        String.format(positiveFrontPadding, "appUpgradeSession");
        preferences.getBoolean("appUpgradeSession", false);
        String.format(positiveFrontPadding, "SHARECODE");
        preferences.getString("SHARECODE", "");

        String.format(positiveFrontPadding, "mLogin");
        String.format(positiveFrontPadding, "mPreviousLogin");
        String.format(positiveFrontPadding, "mOtp");
        String.format(positiveFrontPadding, "mLoginVirtual");
        String.format(positiveFrontPadding, "mLoginVirtualPassword");
        String.format(positiveFrontPadding, "mLoginVirtualRealPassword");
        String.format(positiveFrontPadding, "mLoginRegistered");
        String.format(positiveFrontPadding, "mLoginRegisteredPassword");
        String.format(positiveFrontPadding, "mVirtualConsumerRegistered");
        String.format(positiveFrontPadding, "mPin");
        String.format(positiveFrontPadding, "mEncryptedPin");

        String.format(positiveFrontPadding, "mPinCreated exists");
        prefs.contains("pinCreated");
        String.format(positiveFrontPadding, "mPinCreated");
        String.format(positiveFrontPadding, "mPinFailsCount");
        String.format(positiveFrontPadding, "mVirtualUserEmailAdded");
        String.format(positiveFrontPadding, "mConsumerLanguage");
        String.format(positiveFrontPadding, "mRegion");
        String.format(positiveFrontPadding, "mRegionFilename");
        String.format(positiveFrontPadding, "mUseFingerprintSensor");
        String.format(positiveFrontPadding, "mDisableDataSavingAlert");
        String.format(positiveFrontPadding, "mAppUpgradedSession");
        String.format(positiveFrontPadding, Boolean.valueOf(appUpgradeSession));
    }

    /**
     * Read without the lock, unlike most getters here.
     */
    public boolean isAppLoggerEnabled() {
        return appLoggerEnabled;
    }

    public synchronized boolean isAppUpgradeSession() {
        return appUpgradeSession;
    }

    public synchronized String getConsumerLanguage() {
        return consumerLanguage;
    }

    public synchronized boolean isShowDataSavingAlert() {
        return showDataSavingAlert;
    }

    public synchronized String getLoginRegistered() {
        return loginRegistered;
    }

    public synchronized String getLoginVirtual() {
        return loginVirtual;
    }

    public synchronized String getLoginVirtualPassword() {
        return loginVirtualPassword;
    }

    public synchronized String getLoginVirtualRealPassword() {
        return loginVirtualRealPassword;
    }

    public synchronized String getNotifyUser() {
        return notifyUser;
    }

    /**
     * Plain value: null if the constructor found no login, empty after clearPassword, otherwise
     * the last value setPassword accepted.
     */
    public synchronized String getPassword() {
        return password;
    }

    public synchronized boolean isPinCreated() {
        return pinCreated;
    }

    public synchronized int getPinFails() {
        return pinFails;
    }

    public synchronized String getPreviousLogin() {
        return previousLogin;
    }

    public synchronized String getRegion() {
        return region;
    }

    public synchronized String getRegionFilename() {
        return regionFilename;
    }

    /**
     * Read without the lock; holds an empty string when the key is missing.
     */
    public String getShareCode() {
        return shareCode;
    }

    public synchronized int getUseFingerprintSensor() {
        return useFingerprintSensor;
    }

    public synchronized boolean isVirtualUserReg() {
        return virtualUserReg;
    }

    public synchronized boolean isVirtualEmailAdded() {
        return virtualEmailAdded;
    }
}
