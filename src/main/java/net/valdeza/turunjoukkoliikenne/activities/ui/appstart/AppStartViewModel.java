/*
 * Lazily created MutableLiveData holders feed the start fragments, next to plain fields such as errorUrl and
 * statusMessage. autoLogin decides from stored logins, virtual registration and the OTP flag
 * whether to send a login request or go straight to a main state code. Replies come back through
 * AppStartResultListener into handleLoginOutcome and then handleLoginResponse, which turn status
 * codes and error types into main or navigation codes. requestState blocks a second request while
 * one is open; it returns to 0 when a reply is handled or when autoLogin ends without a request.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ShopFacade;
import app.cache.ConnectionMonitor;
import app.error.ResponseParser;
import app.model.Consumer;
import app.model.Response;
import app.user.ConsumerInfo;
import app.user.ConsumerResultHandler;
import app.user.VirtualConsumerManager;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import net.valdeza.turunjoukkoliikenne.utils.PollingRunnable;

/**
 * The ViewModel of the app start flow.
 * Handles the login state and manages the data for the UI.
 */
public class AppStartViewModel extends ViewModel {

    private int requestState; // 0 = idle, 1 = logging in
    /**
     * Set true only when a stored login exists but user login is required and the user is not
     * logged in; cleared at every autoLogin start and by reloadServerConfig.
     */
    private boolean autoLoginAttempted = false;

    private String statusMessage = "";
    private String serverInfo = "";
    private boolean keepLoggedIn;
    private boolean welcomeShown = false;
    private String previousFragment;
    private String fragmentName = "noneFragment";
    private PollingRunnable connectionPoller = null;
    /**
     * Cleared at the start of most reply handlers and filled with the URL parsed from a failed
     * reply, or with pendingTarget on error types 8193 and 5.
     */
    private String errorUrl = "";
    private String pendingTarget = "";

    private MutableLiveData navigationState;
    private MutableLiveData mainState;
    private MutableLiveData welcomeState;
    private MutableLiveData autoLoginState;
    private MutableLiveData sessionState;
    private MutableLiveData locationPermissionState;
    private MutableLiveData progressState;
    private MutableLiveData termsAcceptedState;
    private MutableLiveData loggedInState;
    private MutableLiveData usernameData;
    private MutableLiveData passwordData;
    private MutableLiveData otpPendingState;
    private MutableLiveData retryState;
    private MutableLiveData resultState;
    private MutableLiveData virtualConsumerState;
    private MutableLiveData optionsState;
    private MutableLiveData smsVerifyState;
    private MutableLiveData phoneState;
    private MutableLiveData eventState;
    private MutableLiveData fragmentNameState;
    private MutableLiveData consentState;

    /**
     * One handler is reused for every request that autoLogin sends.
     */
    private final ConsumerResultHandler loginListener = new AppStartResultListener(this);

    /**
     * Initial values: main 0, virtual consumer 0 or 1 by needsTermsAcceptance, navigation 3, empty
     * username and password. ConnectionMonitor.init runs once per view model instance.
     */
    public AppStartViewModel() {
        connectionPoller = new PollingRunnable();
        connectionPoller.setListener(new AppStartStateCallback(this));
        ConnectionMonitor.getInstance().retain();
        autoLoginAttempted = false;
        getMainState().setValue(0);
        if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
            getVirtualConsumerState().setValue(0);
        } else {
            getVirtualConsumerState().setValue(1);
        }
        getNavigationState().setValue(3);
        requestState = 0;
        previousFragment = "noneFragment";
        getUsername().setValue("");
        getPassword().setValue("");
    }

    /**
     * Unlike the navigation and virtual consumer holders it gets no seed value, which is why
     * isMainReady allows for a null value.
     */
    MutableLiveData getMainState() {
        if (mainState == null) {
            mainState = new MutableLiveData();
        }
        return mainState;
    }

    MutableLiveData<Integer> getNavigationState() {
        if (navigationState == null) {
            navigationState = new MutableLiveData();
            navigationState.setValue(0);
        }
        return navigationState;
    }

    /**
     * Passes fragmentName to fragmentNameState, creating it if needed, and returns true; while the
     * name is still "noneFragment" nothing is passed and it returns false.
     */
    boolean publishFragmentName() {
        if (!fragmentName.equals("noneFragment")) {
            if (fragmentNameState == null) {
                fragmentNameState = new MutableLiveData();
            }
            fragmentNameState.setValue(fragmentName);
            return true;
        }
        return false;
    }

    MutableLiveData getUsername() {
        if (usernameData == null) {
            usernameData = new MutableLiveData();
        }
        return usernameData;
    }

    MutableLiveData getPassword() {
        if (passwordData == null) {
            passwordData = new MutableLiveData();
        }
        return passwordData;
    }

    MutableLiveData getRetryState() {
        if (retryState == null) {
            retryState = new MutableLiveData();
        }
        return retryState;
    }

    MutableLiveData getFragmentNameState() {
        if (fragmentNameState == null) {
            fragmentNameState = new MutableLiveData();
        }
        return fragmentNameState;
    }

    /**
     * No shop info gives 3. With OTP pending it logs in with the stored credentials, or gives 7 if
     * either is missing or empty. An unregistered virtual consumer with a stored login gets an
     * auto-login with empty credentials when logged in or when user login is not required, else
     * 16; with no stored login, 7. A registered virtual consumer gets 14 if logged in, else 7.
     * Synchronized and returning at once while requestState is 1, so overlapping calls send at
     * most one request.
     */
    synchronized void autoLogin() {
        if (requestState == 1) {
            return;
        }
        if (!ShopFacade.getInstance().hasShopInfo()) {
            requestState = 0;
            getMainState().setValue(3);
            return;
        }
        // Set before branching; branches that send nothing reset it to 0 themselves, while request
        // branches leave it at 1 until a reply is handled.
        requestState = 1;

        String username = (String) getUsername().getValue();
        String password = (String) getPassword().getValue();
        autoLoginAttempted = false;

        boolean isLoggedIn = getLoggedIn().getValue() == Boolean.TRUE;
        boolean accountsExist = ShopFacade.getInstance().getSettings().hasStoredLogin();
        boolean isVirtualRegistered = VirtualConsumerManager.getInstance().isVirtualRegistered();

        if (getOtpPending().getValue() == Boolean.TRUE) {
            if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
                HashMap loginMessage = null;
                // The extra map is built only when already logged in; otherwise null goes along
                // with the credentials.
                if (isLoggedIn) {
                    loginMessage = android.support.v4.media.session.u.a("login", "Login after otp fail");
                }
                ShopFacade.getInstance().requestWithParams(loginListener, username, password, loginMessage);
            } else {
                requestState = 0;
                getMainState().setValue(7);
            }
        } else {
            if (!isVirtualRegistered) {
                if (accountsExist) {
                    if (isLoggedIn || !ShopFacade.getInstance().isReadyForPayment()) {
                        HashMap loginMessage = android.support.v4.media.session.u.a("login", "Auto-login");
                        ShopFacade.getInstance().requestWithParams(loginListener, "", "", loginMessage);
                    } else {
                        autoLoginAttempted = true;
                        requestState = 0;
                        getMainState().setValue(16);
                    }
                } else {
                    requestState = 0;
                    getMainState().setValue(7);
                }
            } else {
                requestState = 0;
                // the variant may hide the virtual entry of the login choice: a virtual consumer whose
                // session is stored logs in again by itself
                if (isLoggedIn || ShopFacade.getInstance().isLoggedIn()) {
                    getMainState().setValue(14);
                } else {
                    getMainState().setValue(7);
                }
            }
        }
    }

    /**
     * True when the logged-in holder reads TRUE or the shop has a valid session; otherwise passes
     * 10 to the main state, so callers only need to stop on false.
     */
    boolean ensureLoggedIn() {
        if (getLoggedIn().getValue() == Boolean.TRUE) {
            return true;
        }
        if (ShopFacade.getInstance().getSettings().isRegistered()) {
            return true;
        }
        getMainState().setValue(10);
        return false;
    }

    /**
     * True only when the main state's value is the integer 9; reads the field directly, which the
     * constructor has already created.
     */
    boolean isMainReady() {
        return mainState.getValue() != null && ((Integer) mainState.getValue()).intValue() == 9;
    }

    MutableLiveData<String> getPhone() {
        if (phoneState == null) {
            phoneState = new MutableLiveData();
        }
        return phoneState;
    }

    String getServerInfo() {
        return serverInfo;
    }

    boolean isAutoLoginAttempted() {
        return autoLoginAttempted;
    }

    MutableLiveData getAutoLoginState() {
        if (autoLoginState == null) {
            autoLoginState = new MutableLiveData();
        }
        return autoLoginState;
    }

    MutableLiveData getVirtualConsumerState() {
        if (virtualConsumerState == null) {
            virtualConsumerState = new MutableLiveData();
            virtualConsumerState.setValue(0);
        }
        return virtualConsumerState;
    }

    MutableLiveData getLocationPermissionGranted() {
        if (locationPermissionState == null) {
            locationPermissionState = new MutableLiveData();
        }
        return locationPermissionState;
    }

    MutableLiveData getWelcome() {
        if (welcomeState == null) {
            welcomeState = new MutableLiveData();
        }
        return welcomeState;
    }

    MutableLiveData getOtpPending() {
        if (otpPendingState == null) {
            otpPendingState = new MutableLiveData();
        }
        return otpPendingState;
    }

    MutableLiveData<Boolean> getConsentState() {
        if (consentState == null) {
            consentState = new MutableLiveData();
            consentState.setValue(Boolean.FALSE);
        }
        return consentState;
    }

    MutableLiveData getLoggedIn() {
        if (loggedInState == null) {
            loggedInState = new MutableLiveData();
        }
        return loggedInState;
    }

    MutableLiveData getTermsAccepted() {
        if (termsAcceptedState == null) {
            termsAcceptedState = new MutableLiveData();
        }
        return termsAcceptedState;
    }

    MutableLiveData<Boolean> getSessionState() {
        if (sessionState == null) {
            sessionState = new MutableLiveData();
        }
        return sessionState;
    }

    MutableLiveData getResult() {
        if (resultState == null) {
            resultState = new MutableLiveData();
        }
        return resultState;
    }

    MutableLiveData getProgress() {
        if (progressState == null) {
            progressState = new MutableLiveData();
        }
        return progressState;
    }

    String getStatusMessage() {
        return statusMessage;
    }

    void setStatusMessage(final String status) {
        this.statusMessage = status;
    }

    String getPreviousFragment() {
        return previousFragment;
    }

    void setPreviousFragment(final String previousFragment) {
        this.previousFragment = previousFragment;
    }

    String getPendingTarget() {
        return pendingTarget;
    }

    void setPendingTarget(final String pendingTarget) {
        this.pendingTarget = pendingTarget;
    }

    boolean isKeepLoggedIn() {
        return keepLoggedIn;
    }

    void setKeepLoggedIn(final boolean keepLoggedIn) {
        this.keepLoggedIn = keepLoggedIn;
    }

    boolean isWelcomeShown() {
        return welcomeShown;
    }

    void setWelcomeShown(final boolean welcomeShown) {
        this.welcomeShown = welcomeShown;
    }

    String getFragmentName() {
        return fragmentName;
    }

    void setFragmentName(final String fragmentName) {
        this.fragmentName = fragmentName;
    }

    String getErrorUrl() {
        return errorUrl;
    }

    MutableLiveData<ArrayList<String>> getOptions() {
        if (optionsState == null) {
            optionsState = new MutableLiveData();
        }
        return optionsState;
    }

    MutableLiveData<Response> getEvent() {
        if (eventState == null) {
            eventState = new MutableLiveData();
        }
        return eventState;
    }

    /**
     * The constructor always sets connectionPoller, so the null check only matters if that changes.
     */
    void startConnectionCheck() {
        PollingRunnable manager = connectionPoller;
        if (manager != null) {
            manager.start();
        }
    }

    @Override
    protected void onCleared() {
        connectionPoller.stop();
        super.onCleared();
    }

    /**
     * Clears errorUrl, resets the cached timeStamp to 0 and stores the reply in resultState. For
     * status 1 or 16 while terms acceptance is still needed, it clears the status message and
     * passes 8 instead of evaluating the login; every other case goes to handleLoginResponse.
     * Always returns true.
     */
    public boolean handleLoginOutcome(final Response response) {
        errorUrl = "";
        int statusCode = response.getStatusCode();

        // Synchronized on the PinLockManager instance, so the write is serialized with any other
        // block locking that object.
        synchronized (PinLockManager.getInstance()) {
            ShopFacade.getInstance().getSettings().getConsumerCache().putLong("timeStamp", 0L);
        }

        if (resultState == null) {
            resultState = new MutableLiveData();
        }
        resultState.setValue(response);

        if (statusCode == 1 || statusCode == 16) {
            statusMessage = "";
            requestState = 0;
            if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
                getMainState().setValue(8);
            } else {
                handleLoginResponse(response);
            }
        } else {
            handleLoginResponse(response);
        }
        return true;
    }

    /**
     * Status 1 clears a pending OTP, then shows SMS options if the account list holds smsverify,
     * else gives 15 when hasActiveSession, else -2 or 16 via ensureLoggedIn, or, when that fails
     * and both credentials exist, switches test mode off. Status 16 runs the same checks without
     * the OTP and ensureLoggedIn steps and does nothing when terms are not accepted.
     */
    private void handleLoginResponse(Response response) {
        requestState = 0;
        int statusCode = response.getStatusCode();

        // Handle specific server status codes first
        if (statusCode == 1) {
            if (getOtpPending().getValue() == Boolean.TRUE) {
                getOtpPending().setValue(Boolean.FALSE);
            }
            if (ShopFacade.getInstance().getSettings().isLoggedIn()) {
                ShopFacade.getInstance().setDebug(false);
            }
            ConsumerInfo consumerInfo = ShopFacade.getInstance().getSettings().getListener();
            if (consumerInfo != null && consumerInfo.getAccountList().contains("smsverify")) {
                showSmsOptions(consumerInfo);
                return;
            }
            boolean termsAcceptance = ShopFacade.getInstance().getSettings().hasActiveSession();
            getTermsAccepted().setValue(termsAcceptance);
            if (getTermsAccepted().getValue() == Boolean.TRUE) {
                getMainState().setValue(15);
                return;
            }
            if (ensureLoggedIn()) {
                if (getLoggedIn().getValue() == Boolean.TRUE) {
                    getMainState().setValue(-2);
                } else {
                    getMainState().setValue(16);
                }
            } else {
                String username = (String) getUsername().getValue();
                String password = (String) getPassword().getValue();
                if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                    ShopFacade.getInstance().setTestMode(false);
                }
            }
        } else if (statusCode == 16) {
            if (ShopFacade.getInstance().getSettings().isLoggedIn()) {
                ShopFacade.getInstance().setDebug(false);
            }
            getTermsAccepted().setValue(ShopFacade.getInstance().getSettings().hasActiveSession());
            ConsumerInfo consumerInfo = ShopFacade.getInstance().getSettings().getListener();
            if (consumerInfo != null && consumerInfo.getAccountList().contains("smsverify")) {
                showSmsOptions(consumerInfo);
                return;
            }
            if (getTermsAccepted().getValue() == Boolean.TRUE) {
                getMainState().setValue(15);
            }
        } else {
            // Take over an error URL given by the server
            if (ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
                errorUrl = ResponseParser.parse(response).getUrl();
            }

            // Handle all other issues by inspecting the error type
            int errorType = response.getErrorType();
            // Type 1 passes 1 to navigation; 8194 passes 3 to main; 8193 and 5 reset settings or
            // clear the cache depending on virtual registration, then copy pendingTarget into
            // errorUrl and the username into statusMessage and pass -1 to navigation; any other
            // type passes 17 and then 7 to main.
            if (errorType == 1) {
                getNavigationState().setValue(1);
            } else if (errorType == 8194) {
                getMainState().setValue(3);
            } else {
                DebugUtils.log("error code : ", errorType, "AppStartViewModel");
                if (errorType == 8193 || errorType == 5) {
                    if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                        ShopFacade.getInstance().resetData();
                    } else {
                        ShopFacade.getInstance().clearCache();
                    }
                    errorUrl = pendingTarget;
                    statusMessage = (String) getUsername().getValue();
                    getNavigationState().setValue(-1);
                } else {
                    getMainState().setValue(17);
                    getMainState().setValue(7);
                }
            }
        }
    }

    public boolean resetToStart() {
        errorUrl = "";
        getMainState().setValue(7);
        return true;
    }

    public boolean showErrorState() {
        errorUrl = "";
        getMainState().setValue(-1);
        return true;
    }

    /**
     * On status 1 the result must be a Consumer; its phone number and whether its account list
     * holds smsverify go to their holders. Otherwise only a non-empty error URL is kept. Always
     * returns false.
     */
    public boolean handleSmsVerifyResponse(Response response) {
        errorUrl = "";
        if (response.getStatusCode() == 1) {
            Consumer consumer = (Consumer) response.getResult();
            String phone = consumer.getPhone();
            getPhone().setValue(phone);
            boolean smsVerify = consumer.getAccountList().contains("smsverify");
            if (smsVerifyState == null) {
                smsVerifyState = new MutableLiveData();
            }
            smsVerifyState.setValue(smsVerify);
        } else if (ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
            errorUrl = ResponseParser.parse(response).getUrl();
        }
        return false;
    }

    /**
     * A null reply or error type 1 goes straight to navigation 1. Status 1 takes the session error
     * text as serverInfo, or getLanguage when that text is empty, and passes 5. Otherwise, after
     * keeping any error URL, an unregistered virtual consumer with shop info, stored login and
     * pending items gets 16, or stops after ensureLoggedIn passes 10; everything else ends at
     * navigation 1.
     */
    public boolean handleWelcomeResponse(Response response) {
        errorUrl = "";
        if (response != null && response.getErrorType() != 1) {
            response.getStatusCode();
            if (response.getStatusCode() == 1) {
                String sessionId = ShopFacade.getInstance().getSettings().getSessionError();
                serverInfo = sessionId.isEmpty() ? ShopFacade.getInstance().getLanguage() : sessionId;
                getMainState().setValue(5);
                return false;
            }
            Log.e("AppStartViewModel", "Failed to get server info for welcome page.");
            if (ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
                errorUrl = ResponseParser.parse(response).getUrl();
            }
            if (ShopFacade.getInstance().hasShopInfo() && ShopFacade.getInstance().getSettings().hasStoredLogin() && !VirtualConsumerManager.getInstance().isVirtualRegistered() && ShopFacade.getInstance().getSettings().hasPendingItems()) {
                if (!ensureLoggedIn()) {
                    return false;
                }
                getMainState().setValue(16);
                return false;
            }
        }
        getNavigationState().setValue(1);
        return false;
    }

    /**
     * Keeps an error URL only for replies that were not accepted, then stores the reply in
     * eventState.
     */
    public boolean handleEventResponse(Response response) {
        errorUrl = "";
        if (!response.isAccepted()
                && ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
            errorUrl = ResponseParser.parse(response).getUrl();
        }
        if (eventState == null) {
            eventState = new MutableLiveData();
        }
        eventState.setValue(response);
        return true;
    }

    /**
     * Unlike handleLoginOutcome it skips the timestamp reset, the result store and the terms
     * check.
     */
    public boolean handleLoginResult(final Response response) {
        errorUrl = "";
        if (!response.isAccepted()) {
            if (ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
                errorUrl = ResponseParser.parse(response).getUrl();
            }
        }
        handleLoginResponse(response);
        return true;
    }

    /**
     * The list is read again from the settings' listener, passed to the options holder, and 11
     * goes to main.
     */
    private void showSmsOptions(ConsumerInfo consumerInfo) {
        //we have sms options
        ArrayList options = ShopFacade.getInstance().getSettings().getListener().getAccountList();
        getOptions().setValue(options);
        getMainState().setValue(11);
    }

    /**
     * Clears autoLoginAttempted, then requests server info with a DelegatingPredicate bound to this
     * view model.
     */
    void reloadServerConfig() {
        autoLoginAttempted = false;
        ShopFacade.getInstance().fetchServerInfo(new DelegatingPredicate(this), null);
    }
}
