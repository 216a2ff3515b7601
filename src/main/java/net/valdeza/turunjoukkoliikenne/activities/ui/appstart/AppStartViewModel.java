/*
 * Lazily created y holders feed the start fragments, next to plain fields such as errorUrl and
 * statusMessage. autoLogin decides from stored logins, virtual registration and the OTP flag
 * whether to send a login request or go straight to a main state code. Replies come back through
 * AppStartResultListener into handleLoginOutcome and then handleLoginResponse, which turn status
 * codes and error types into main or navigation codes. requestState blocks a second request while
 * one is open; it returns to 0 when a reply is handled or when autoLogin ends without a request.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.y;

import app.ShopFacade;
import app.cache.ConnectionMonitor;
import app.error.ResponseParser;
import app.model.Consumer;
import app.model.Response;
import app.user.ConsumerInfo;
import app.user.ConsumerResultHandler;
import app.user.VirtualConsumerManager;

import lib.util.debug.logging.DebugUtils;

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
    private PollingRunnable sessionManager = null;
    /**
     * Cleared at the start of most reply handlers and filled with the URL parsed from a failed
     * reply, or with pendingTarget on error types 8193 and 5.
     */
    private String errorUrl = "";
    private String pendingTarget = "";

    private y navigationState;
    private y mainState;
    private y welcomeState;
    private y autoLoginState;
    private y sessionState;
    private y licenseState;
    private y progressState;
    private y termsAcceptedState;
    private y loggedInState;
    private y usernameData;
    private y passwordData;
    private y otpPendingState;
    private y retryState;
    private y resultState;
    private y virtualConsumerState;
    private y optionsState;
    private y smsVerifyState;
    private y phoneState;
    private y eventState;
    private y fragmentNameState;
    private y consentState;

    /**
     * One handler is reused for every request that autoLogin sends.
     */
    private final ConsumerResultHandler loginListener = new AppStartResultListener(this);

    /**
     * Initial values: main 0, virtual consumer 0 or 1 by needsTermsAcceptance, navigation 3, empty
     * username and password. ConnectionMonitor.init runs once per view model instance.
     */
    public AppStartViewModel() {
        sessionManager = new PollingRunnable();
        sessionManager.setListener(new AppStartStateCallback(this));
        ConnectionMonitor.getInstance().init();
        autoLoginAttempted = false;
        getMainState().k(0);
        if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
            getVirtualConsumerState().k(0);
        } else {
            getVirtualConsumerState().k(1);
        }
        getNavigationState().k(3);
        requestState = 0;
        previousFragment = "noneFragment";
        getUsername().k("");
        getPassword().k("");
    }

    /**
     * Unlike the navigation and virtual consumer holders it gets no seed value, which is why
     * isMainReady allows for a null value.
     */
    y getMainState() {
        if (mainState == null) {
            mainState = new y();
        }
        return mainState;
    }

    y getNavigationState() {
        if (navigationState == null) {
            navigationState = new y();
            navigationState.k(0);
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
                fragmentNameState = new y();
            }
            fragmentNameState.k(fragmentName);
            return true;
        }
        return false;
    }

    y getUsername() {
        if (usernameData == null) {
            usernameData = new y();
        }
        return usernameData;
    }

    y getPassword() {
        if (passwordData == null) {
            passwordData = new y();
        }
        return passwordData;
    }

    y getRetryState() {
        if (retryState == null) {
            retryState = new y();
        }
        return retryState;
    }

    y getFragmentNameState() {
        if (fragmentNameState == null) {
            fragmentNameState = new y();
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
            getMainState().k(3);
            return;
        }
        // Set before branching; branches that send nothing reset it to 0 themselves, while request
        // branches leave it at 1 until a reply is handled.
        requestState = 1;

        String username = (String) getUsername().d();
        String password = (String) getPassword().d();
        autoLoginAttempted = false;

        boolean isLoggedIn = getLoggedIn().d() == Boolean.TRUE;
        boolean accountsExist = ShopFacade.getInstance().getSettings().hasStoredLogin();
        boolean isVirtualRegistered = VirtualConsumerManager.getInstance().isVirtualRegistered();

        if (getOtpPending().d() == Boolean.TRUE) {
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
                getMainState().k(7);
            }
        } else {
            if (!isVirtualRegistered) {
                if (accountsExist) {
                    if (isLoggedIn || !ShopFacade.getInstance().requiresUserLogin()) {
                        HashMap loginMessage = android.support.v4.media.session.u.a("login", "Auto-login");
                        ShopFacade.getInstance().requestWithParams(loginListener, "", "", loginMessage);
                    } else {
                        autoLoginAttempted = true;
                        requestState = 0;
                        getMainState().k(16);
                    }
                } else {
                    requestState = 0;
                    getMainState().k(7);
                }
            } else {
                requestState = 0;
                if (isLoggedIn) {
                    getMainState().k(14);
                } else {
                    getMainState().k(7);
                }
            }
        }
    }

    /**
     * True when the logged-in holder reads TRUE or the shop has a valid session; otherwise passes
     * 10 to the main state, so callers only need to stop on false.
     */
    boolean ensureLoggedIn() {
        if (getLoggedIn().d() == Boolean.TRUE) {
            return true;
        }
        if (ShopFacade.getInstance().hasValidSession()) {
            return true;
        }
        getMainState().k(10);
        return false;
    }

    /**
     * True only when the main state's value is the integer 9; reads the field directly, which the
     * constructor has already created.
     */
    boolean isMainReady() {
        return mainState.d() != null && ((Integer) mainState.d()).intValue() == 9;
    }

    y getPhone() {
        if (phoneState == null) {
            phoneState = new y();
        }
        return phoneState;
    }

    String getServerInfo() {
        return serverInfo;
    }

    boolean isAutoLoginAttempted() {
        return autoLoginAttempted;
    }

    y getAutoLoginState() {
        if (autoLoginState == null) {
            autoLoginState = new y();
        }
        return autoLoginState;
    }

    y getVirtualConsumerState() {
        if (virtualConsumerState == null) {
            virtualConsumerState = new y();
            virtualConsumerState.k(0);
        }
        return virtualConsumerState;
    }

    y getLicense() {
        if (licenseState == null) {
            licenseState = new y();
        }
        return licenseState;
    }

    y getWelcome() {
        if (welcomeState == null) {
            welcomeState = new y();
        }
        return welcomeState;
    }

    y getOtpPending() {
        if (otpPendingState == null) {
            otpPendingState = new y();
        }
        return otpPendingState;
    }

    y getConsentState() {
        if (consentState == null) {
            consentState = new y();
            consentState.k(Boolean.FALSE);
        }
        return consentState;
    }

    y getLoggedIn() {
        if (loggedInState == null) {
            loggedInState = new y();
        }
        return loggedInState;
    }

    y getTermsAccepted() {
        if (termsAcceptedState == null) {
            termsAcceptedState = new y();
        }
        return termsAcceptedState;
    }

    y getSessionState() {
        if (sessionState == null) {
            sessionState = new y();
        }
        return sessionState;
    }

    y getResult() {
        if (resultState == null) {
            resultState = new y();
        }
        return resultState;
    }

    y getProgress() {
        if (progressState == null) {
            progressState = new y();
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

    y getOptions() {
        if (optionsState == null) {
            optionsState = new y();
        }
        return optionsState;
    }

    y getEvent() {
        if (eventState == null) {
            eventState = new y();
        }
        return eventState;
    }

    /**
     * The constructor always sets sessionManager, so the null check only matters if that changes.
     */
    void startSession() {
        PollingRunnable manager = sessionManager;
        if (manager != null) {
            manager.start();
        }
    }

    @Override
    protected void onCleared() {
        sessionManager.stop();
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
            resultState = new y();
        }
        resultState.k(response);

        if (statusCode == 1 || statusCode == 16) {
            statusMessage = "";
            requestState = 0;
            if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
                getMainState().k(8);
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
            if (getOtpPending().d() == Boolean.TRUE) {
                getOtpPending().k(Boolean.FALSE);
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
            getTermsAccepted().k(termsAcceptance);
            if (getTermsAccepted().d() == Boolean.TRUE) {
                getMainState().k(15);
                return;
            }
            if (ensureLoggedIn()) {
                if (getLoggedIn().d() == Boolean.TRUE) {
                    getMainState().k(-2);
                } else {
                    getMainState().k(16);
                }
            } else {
                String username = (String) getUsername().d();
                String password = (String) getPassword().d();
                if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                    ShopFacade.getInstance().setTestMode(false);
                }
            }
        } else if (statusCode == 16) {
            if (ShopFacade.getInstance().getSettings().isLoggedIn()) {
                ShopFacade.getInstance().setDebug(false);
            }
            getTermsAccepted().k(ShopFacade.getInstance().getSettings().hasActiveSession());
            ConsumerInfo consumerInfo = ShopFacade.getInstance().getSettings().getListener();
            if (consumerInfo != null && consumerInfo.getAccountList().contains("smsverify")) {
                showSmsOptions(consumerInfo);
                return;
            }
            if (getTermsAccepted().d() == Boolean.TRUE) {
                getMainState().k(15);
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
                getNavigationState().k(1);
            } else if (errorType == 8194) {
                getMainState().k(3);
            } else {
                DebugUtils.log("error code : ", errorType, "AppStartViewModel");
                if (errorType == 8193 || errorType == 5) {
                    if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                        ShopFacade.getInstance().resetSettings();
                    } else {
                        ShopFacade.getInstance().clearCache();
                    }
                    errorUrl = pendingTarget;
                    statusMessage = (String) getUsername().d();
                    getNavigationState().k(-1);
                } else {
                    getMainState().k(17);
                    getMainState().k(7);
                }
            }
        }
    }

    public boolean resetToStart() {
        errorUrl = "";
        getMainState().k(7);
        return true;
    }

    public boolean showErrorState() {
        errorUrl = "";
        getMainState().k(-1);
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
            String phone = consumer.getPhoneNumber();
            getPhone().k(phone);
            boolean smsVerify = consumer.getAccountList().contains("smsverify");
            if (smsVerifyState == null) {
                smsVerifyState = new y();
            }
            smsVerifyState.k(smsVerify);
        } else if (ResponseParser.parse(response).getUrl() != null && !ResponseParser.parse(response).getUrl().isEmpty()) {
            errorUrl = ResponseParser.parse(response).getUrl();
        }
        return false;
    }

    /**
     * A null reply or error type 1 goes straight to navigation 1. Status 1 takes the session error
     * text as serverInfo, or getLanguage2 when that text is empty, and passes 5. Otherwise, after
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
                serverInfo = sessionId.isEmpty() ? ShopFacade.getInstance().getLanguage2() : sessionId;
                getMainState().k(5);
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
                getMainState().k(16);
                return false;
            }
        }
        getNavigationState().k(1);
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
            eventState = new y();
        }
        eventState.k(response);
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
        getOptions().k(options);
        getMainState().k(11);
    }

    /**
     * Clears autoLoginAttempted, then requests server info with a ServerInfoListener bound to this
     * view model.
     */
    void reloadServerConfig() {
        autoLoginAttempted = false;
        ShopFacade.getInstance().fetchServerInfo(new ServerInfoListener(this), null);
    }
}
