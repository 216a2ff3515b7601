/*
 * Runs the cold-start flow as a state machine. An integer in the view model's main-state LiveData
 * is observed in onCreate, and each new value goes to handleStateUpdate, which shows a start
 * fragment, moves to a further state, or launches another activity. onResume starts the flow once
 * by setting state 1. State 1 applies the region and moves to 2, which reads the launch extras to
 * pick the next state, while state 4 checks requested permissions and shop info before branching
 * to 5 or 6. activateFragment swaps tagged fragments in one container and records the shown tag as
 * the view model's previous fragment, which back handling and onResume consult.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import common.DebugUtils;

import app.ShopFacade;
import app.model.Response;

import java.util.ArrayList;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.activities.ChangePasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

/**
 * AppStart Activity handles the entry states from user registration and login
 * up to the transition to MainActivity during cold start of the application
 */

public class AppStartActivity extends AppCompatActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "AppStart";

    /**
     * True from onCreate until onDestroy.
     */
    boolean created = false;
    private AppStartViewModel viewModel;

    /**
     * onResume starts the flow with INITIAL_STAGE + 1, so state 0 itself only logs.
     */
    public static final int INITIAL_STAGE = 0;

    /**
     * Set in state 2 when the launch extras contain reloadTransactions, and passed on to
     * MainActivity as the RELOAD_TRANSACTIONS extra.
     */
    private boolean reloadTransactions = false;
    /**
     * Set in state 2 from the languageChange extra, and passed on to MainActivity as
     * LANGUAGE_CHANGE_RESTART.
     */
    private boolean languageChange = false;


    /**
     * Handle reaction of given state for application's entry
     */
    public static void handleStateUpdate(final AppStartActivity activity, final Integer state) {
        // Stays null for every handled state and is only set for a null or unknown state, so only
        // those two cases log an error at the end.
        String msg = null;
        if (state != null) {
            switch (state) {
                case INITIAL_STAGE:
                    DebugUtils.concat("handleStateUpdate: initial [", state, "]");
                    break;
                //case 1: intialize app with region when starting first time or via region selection
                case 1:
                    String regionMsg = "handleStateUpdate: Initialize with region [" + state + "]";
                    // With no stored region token, the region selector opens only when more than
                    // one region is configured. With one region or none, the code falls through
                    // with an empty token and moves to state 2 just as it does with a stored
                    // token.
                    final String tmpToken = ShopFacade.getInstance().getSelectedRegion();
                    String token = "";
                    if (tmpToken == null || tmpToken.length() <= 0) {
                        // token missing, initialize region selector
                        if (AssetsPropertyReader.getInstance().getRegionList().size() > 1) {
                            // if more than one region, open region selector, otherwise next state will initialize app
                            activity.activateFragment("region");
                            break;
                        }
                    } else {
                        token = tmpToken;
                    }
                    final String finalToken = token;
                    android.support.v4.media.session.u.V(activity, finalToken);
                    // 1 + 1 is 2, the InitApp state. Setting it re-enters handleStateUpdate
                    // through the observer registered in onCreate.
                    activity.viewModel.getMainState().setValue(1 + 1);
                    break;
                case 2: // StartAppActivityState_InitApp:
                    String startMsg = "handleStateUpdate: Starting up [" + state + "]";
                    // Without launch extras the flow always goes straight to the splash state 3.
                    final Bundle bundle = activity.getIntent().getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("validateActivationCode")) {
                            // The pending consumer list is published to the options LiveData only
                            // when the activation-code key is present.
                            ArrayList<String> pending = bundle.getStringArrayList("consumerPendingList");
                            // pending list of consumers
                            activity.viewModel.getOptions().setValue(pending);
                        }

                        // A missing regionLogoutOnFinish extra gives false for keepLoggedIn.
                        final boolean forceLogin = bundle.getBoolean("regionLogoutOnFinish", false);
                        activity.viewModel.setKeepLoggedIn(forceLogin);

                        // reset session login state
                        boolean forceRelogin = bundle.getBoolean("consumerOTPRotten", false);
                        // The consumerOTPRotten value, false when absent, is written to the
                        // logged-in LiveData whenever extras exist.
                        activity.viewModel.getLoggedIn().setValue(forceRelogin);

                        // possible phone number for login/registration
                        if (bundle.containsKey("registrationPhoneNumber")) {
                            String phone = bundle.getString("registrationPhoneNumber", "");
                            final MutableLiveData<String> phoneState = activity.viewModel.getPhone();
                            phoneState.setValue(phone);
                        }

                        // source page for automatic processing
                        int nextState = 3;
                        if (bundle.containsKey("loginLostPasswordUsed")) {
                            nextState = 13;
                        }

                        if (bundle.containsKey("validateActivationCode")) {
                            nextState = 11;
                        }

                        if (bundle.containsKey("virtualAutoLogin")) {
                            nextState = 14;
                        }

                        // finally, specific source page when provided
                        if (bundle.containsKey("appStartActivityNextStage")) {
                            // Bundle.getInt returns 0 when the value under this key is not an int,
                            // which lands in INITIAL_STAGE and only logs.
                            nextState = bundle.getInt("appStartActivityNextStage");
                        }
                        if (bundle.containsKey("reloadTransactions")) {
                            activity.reloadTransactions = true;
                        }
                        if (bundle.containsKey("languageChange")) {
                            activity.languageChange = true;
                        }
                        activity.viewModel.getMainState().setValue(nextState);
                    } else {
                        //bundle null,start from beginning
                        activity.viewModel.getMainState().setValue(3);
                    }
                    break;
                case 3: // AppStartActivityState_Start:
                    DebugUtils.concat("handleStateUpdate: Splash screen [", state, "]");
                    // State 3 shows the splash fragment and does not change the state itself.
                    String start_fragment = "splash";
                    activity.activateFragment(start_fragment);
                    break;
                case 4: // AppStartActivityState_StartApp:
                    DebugUtils.concat("handleStateUpdate: Initialize Farecore [", state, "]");
                    // Locks the activity instance, the same monitor the synchronized onBackPressed
                    // holds.
                    synchronized (activity) {
                        Application app = activity.getApplication();
                        // Stays an empty array if the package lookup throws. requestedPermissions
                        // can itself be null when the manifest requests nothing, hence the null
                        // check below.
                        String[] permissions = new String[0];
                        try {
                            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
                            permissions = packageInfo.requestedPermissions;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // send permission list to viewmodel for later use
                        final MutableLiveData<String[]> objectState = activity.viewModel.getWelcome();
                        // The full requested-permission list goes to the welcome LiveData, not
                        // only the ones still missing.
                        objectState.setValue(permissions);

                        // check current permission state

                        final Context context = activity.getApplication();
                        final List<String> permissionsToCheck = new ArrayList<>();

                        if (permissions != null && permissions.length > 0) {
                            for (String perm : permissions) {
                                // make sure we haven't already handled the permission
                                if (!perm.isEmpty() && !context.getSharedPreferences("PERMISSIONS", MODE_PRIVATE).getBoolean(perm, false)) {
                                    final int check = androidx.core.content.ContextCompat.checkSelfPermission(context, perm);
                                    if (check != PackageManager.PERMISSION_GRANTED) {
                                        if(perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                                            permissionsToCheck.add(perm);
                                        }
                                    }
                                }
                            }
                        }


                        final MutableLiveData<List<String>> arrayListState = activity.viewModel.getAutoLoginState();
                        arrayListState.setValue(permissionsToCheck);

                        // found is true only when fine location still has to be asked for. It is
                        // stored in the session-state LiveData, which state 5 reads to choose
                        // between the permission and login fragments.
                        boolean found = permissionsToCheck.size() > 0;
                        final MutableLiveData<Boolean> booleanState = activity.viewModel.getSessionState();
                        booleanState.setValue(found);
                        found = permissionsToCheck.size() > 0;


                        final ShopFacade facade = ShopFacade.getInstance();
                        // With shop info the flow moves to 5 (ask permissions) or 6 (consumer
                        // login). Without it the server configuration is reloaded and no state is
                        // set here.
                        boolean hasShop = facade.hasShopInfo();

                        // NEED PERMISSIONS
                        if (hasShop) {

                            if (found) {
                                activity.viewModel.getMainState().setValue(5);
                            } else {
                                activity.viewModel.getMainState().setValue(6);
                            }
                        }
                        else {
                            activity.viewModel.reloadServerConfig();
                        }
                    }
                    break;
                case 5: // AppStartActivityState_CheckPermissions:
                    DebugUtils.concat("handleStateUpdate: Check needed permissions [", state, "]");

                    // A null value counts as false. A Boolean boxed from a boolean, as state 4
                    // stores it, is the shared Boolean.TRUE instance, so this reference comparison
                    // matches a true value.
                    Boolean state1 = activity.viewModel.getSessionState().getValue();
                    boolean loadSession = (state1 == Boolean.TRUE);
                    if (loadSession) {
                        String start_fragment1 = "permission";
                        activity.activateFragment(start_fragment1);
                        break;
                    }

                    // Reached when no permission needs asking, the same fragment as state 6.
                    String start_fragment1 = "consuLogin";
                    activity.activateFragment(start_fragment1);
                    break;
                case 6:// AppStartActivityState_StartConsumerLogin:
                    DebugUtils.concat("handleStateUpdate: Start consumer login [", state, "]");
                    String consuLogin = "consuLogin";
                    activity.activateFragment(consuLogin);
                    break;
                case 7:// AppStartActivityState_StartLoginSelector:
                    DebugUtils.concat("handleStateUpdate: Login selection view [", state, "]");
                    String start_fragment2 = "loginSelect";
                    activity.activateFragment(start_fragment2);
                    break;
                case 8:// AppStartActivityState_StartLoginCheckTermsOfUse:
                    String loginTermsMsg = "handleStateUpdate: Terms of use for user login [" + state + "]";
                    // States 8 and 9 both show the same terms fragment; the activity does not tell
                    // login from registration here.
                    String start_fragment3 = "terms";
                    activity.activateFragment(start_fragment3);
                    break;
                case 9:// AppStartActivityState_StartRegisterCheckTermsOfUse:
                    String registerTermsMsg = "handleStateUpdate: Terms of use for registration [" + state + "]";

                    String start_fragment4 = "terms";
                    activity.activateFragment(start_fragment4);
                    break;
                case 10://AppStartActivityState_ReRegisterNewPin:
                    DebugUtils.concat("handleStateUpdate: Enter new pin [", state, "]");
                    String start_fragment5 = "newPin";
                    activity.activateFragment(start_fragment5);
                    break;
                case 11://AppStartActivityState_ActivationCode:
                    DebugUtils.concat("handleStateUpdate: Registration activation code [", state, "]");

                    String start_fragment6 = "activationCode";
                    activity.activateFragment(start_fragment6);
                    break;
                case 12: //AppStartActivityState_SelectRegion:
                    DebugUtils.concat("handleStateUpdate: Change region [", state, "]");

                    // set do not relogin flag
                    activity.viewModel.setKeepLoggedIn(true);
                    // keepLoggedIn is set to true before the region selector opens.
                    String start_fragment7 = "region";
                    activity.activateFragment(start_fragment7);
                    break;
                case 13: //AppStartActivityState_UserLoginOld
                    DebugUtils.concat("handleStateUpdate: User manual login [", state, "]");

                    String login = "login";
                    activity.activateFragment(login);
                    break;

                case 14:
                    DebugUtils.concat("handleStateUpdate: Virtual user login [", state, "]");

                    String virtu_login = "virtuLogin";
                    activity.activateFragment(virtu_login);
                    break;

                case 15: //AppStartActivityState_ChangePassword start ChangePasswordActivity
                    Intent changePasswordIntent = new Intent(activity, ChangePasswordActivity.class);
                    // CLEAR_TASK with NEW_TASK removes this activity's task, so AppStart is not
                    // kept under the change-password screen.
                    changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(changePasswordIntent);
                    break;

                case 16: //AppStartActivityState_StartMain
                    DebugUtils.concat("handleStateUpdate: Start MainActivity [", state, "]");
                    activity.startMainActivity();
                    break;

                case 17: //AppStartActivityState_CancelLogin:
                    DebugUtils.concat("handleStateUpdate: Cancel login [", state, "]");
                    activity.activateFragment("loading");
                    // The loading fragment covers the wait, and the registered callback, holding
                    // the view model, is what reacts to the shop's answer.
                    ShopFacade.getInstance().registerCallback(new ConfirmCallback(activity.viewModel));

                    break;
                case 18:
                    DebugUtils.concat("handleStateUpdate: Logout and restart[", state, "]");
                    activity.activateFragment("loading");
                    final AppStartViewModel viewModel = activity.viewModel;
                    // Like state 17, but the registered callback is a BackPressHandler on the same
                    // view model.
                    ShopFacade.getInstance().registerCallback(new BackPressHandler(viewModel));
                    break;
                case -2:
                    String finishMsg = "handleStateUpdate: Finish activity [" + state + "]";
                    // When this activity is the task root, finishing would leave the app with no
                    // screen, so MainActivity is started instead. Otherwise finish returns to the
                    // activity below.
                    if (activity.isTaskRoot()) {
                        activity.startMainActivity();
                    } else {
                        activity.finish();
                    }
                    break;
                case -1:
                    String restartMsg = "handleStateUpdate: Re-start activity [" + state + "]";
                    // Restarts through NotificationProcessActivity, which picks MainActivity or a
                    // fresh AppStartActivity. finishAffinity then closes this activity and those
                    // below it that share its affinity.
                    Intent intent = new Intent(activity, NotificationProcessActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                    break;
                default:
                    msg = "handleStateUpdate: Undefined state update!";
                    break;
            }
        } else {
            msg = "handleStateUpdate: NULL state!";
        }

        if (msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * start MainActivity with extras describing how the application was started
     */
    private void startMainActivity() {
        // The language stored in the shop settings is applied before MainActivity is built, so it
        // starts localized.
        String lang = ShopFacade.getInstance().getSettings().getLanguage();
        AppInitializer.applyLanguage(this, lang);
        Intent mainIntent = new Intent(this, MainActivity.class);
        //If autoLogin is still active
        if(viewModel.isAutoLoginAttempted()){
            mainIntent.putExtra("FAST_LOGIN", true);
        }
        if (reloadTransactions) {
            mainIntent.putExtra("RELOAD_TRANSACTIONS", true);
        }
        if(languageChange){
            mainIntent.putExtra("LANGUAGE_CHANGE_RESTART", true);
        }
        //This should clear task and stack from AppStartActivity
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The flags replace the whole task with MainActivity. Only when auto login was attempted
        // is FinishAppStartTask posted on the main looper 500 ms later to finish this screen.
        startActivity(mainIntent);

        //If autoLogin is still active
        if(viewModel.isAutoLoginAttempted()) {
            //Finish the start screen after 500ms
            new Handler(getMainLooper()).postDelayed(new FinishAppStartTask(this), 500);

        }

    }

    /**
     * Builds the screen, reads a share code from a view link, creates the view model and wires the
     * observers. It does not start the flow; onResume does that by setting state 1 the first time.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set created flag
        created = true;

        // Window features have to be requested before setContentView, and so before the layout is
        // inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Any failure while hiding the action bar is ignored.
        try {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } catch (Exception ex) {
            String msg = "" + ex;
        }

        setContentView(R.layout.activity_app_start);

        // make sticky for all status bars...
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        // load basic background image
        PurchaseHelper.initPicasso(this);
        // The background image is loaded by name through PurchaseHelper, after its Picasso setup
        // on the line above.
        final ImageView background = findViewById(R.id.appStartBackgroundImage);
        PurchaseHelper.loadLocalImage(this, background, "background_login", 3);

        Intent intent = getIntent();
        // Only ACTION_VIEW intents with data can carry a share code.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            Uri uri = intent.getData();
            if (uri != null) {

                String shareCode = "";

                try {

                    String full = uri.toString();


                    String host = uri.getHost();
                    String scheme = uri.getScheme();
                    String appScheme = getString(R.string.app_start_uri);

                    if (host != null && !host.isEmpty() && scheme != null && !scheme.isEmpty()) {

                        // app scheme -> sharecode (param==first path segment)
                        if (scheme.equals(appScheme) && host.equals("sharecode")) {

                            List<String> paths = uri.getPathSegments();
                            if (paths.size() > 0) {
                                shareCode = paths.get(0);
                            }
                        }

                        // based on backend url-scheme
                        if (scheme.equals("https") && host.contains("farecore.example") && host.contains("share")) {

                            List<String> paths = uri.getPathSegments();
                            if (paths.size() > 0)
                                shareCode = uri.getLastPathSegment();
                        }
                    }


                    // A non-empty share code is stored as the settings' session id. Parse failures
                    // are only logged.
                    if (!shareCode.isEmpty()) {
                        ShopFacade.getInstance().getSettings().setSessionId(shareCode);
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "Exception with url-schemes", ex);
                }
            }
        }

        AppStartViewModelFactory factory = new AppStartViewModelFactory();

        // ViewModelProvider on this activity's store returns the same view model after a
        // configuration change, so flags such as welcomeShown survive recreation.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), factory);
        viewModel = provider.get(AppStartViewModel.class);

        viewModel.setPendingTarget(getString(R.string.dlg_login_failed_message));

        // initial one-time start detection
        SharedPreferences prefs = getSharedPreferences("appFirstStart", MODE_PRIVATE);

        // The only value ever written is false, so first is true only when the key is missing,
        // that is on the very first launch. commit writes at once, so a later start reads false.
        boolean first = true;
        if (prefs.contains("firstStart")) {
            first = prefs.getBoolean("firstStart", false);
        } else {
            prefs.edit().putBoolean("firstStart", false).commit();
        }
        MutableLiveData<Boolean> booleanState = viewModel.getRetryState();
        booleanState.setValue(first);


        //activity states
        final MutableLiveData<Integer> states = viewModel.getMainState();
        // Every change to the main state is dispatched into handleStateUpdate, which drives the
        // whole flow.
        states.observe(this, integer -> handleStateUpdate(AppStartActivity.this, integer));
        MutableLiveData<Response> result = viewModel.getResult();
        // Each new response refreshes the localized context when the view model has server
        // language info.
        result.observe(this, response -> {
            String langStr = viewModel.getServerInfo();
            if (langStr != null) {
                LocaleHelper.createLocalizedContext(AppStartActivity.this, langStr);
            }
        });

        // fragment state changes
        final MutableLiveData<String> fragmentState = viewModel.getFragmentNameState();
        // Fragments can also be switched by name through this LiveData, bypassing the main state.
        fragmentState.observe(this, name -> activateFragment(name));

        final MutableLiveData<Integer> navigationState = viewModel.getNavigationState();
        navigationState.observe(this, ViewModelStateObserver.instance);

        final MutableLiveData<Boolean> terms = viewModel.getConsentState();
        terms.observe(this, ExitBackPressedObserver.instance);
        // Consent starts as false. onBackPressed calls the default back only when it is true, so
        // back does not close the activity by default.
        terms.setValue(false);

        String state = "AppStart activityState: " + viewModel.getMainState().getValue();
    }

    // handle fragment state changes
    private void activateFragment(final String name) {
        // Null or empty names are only logged.
        if (null != name && name.length() > 0) {
            try {
                FragmentManager mgr = getSupportFragmentManager();
                FragmentTransaction tx = mgr.beginTransaction();

                BaseStartFragment base = null;
                // An existing fragment with this tag is reused. createFragment adds a new one to
                // the same transaction.
                Fragment f = mgr.findFragmentByTag(name);
                if (f instanceof BaseStartFragment) {
                    base = (BaseStartFragment) f;
                }

                // if null, create new one
                if (null == base) {
                    base = createFragment(name, tx);
                }

                // make sure duplicate fragments are not created
                String prev = viewModel.getPreviousFragment();
                // Asking for the fragment already shown does nothing, so repeated state updates do
                // not stack fragments.
                if (prev == null || !prev.equals(name)) {

                    BaseStartFragment previous = null;
                    if (prev != null && !prev.isEmpty() && !prev.equals(name)) {

                        // get reference to previous fragment
                        Fragment previousFragment = mgr.findFragmentByTag(prev);
                        if (previousFragment instanceof BaseStartFragment) {
                            previous = (BaseStartFragment) previousFragment;
                        }

                        if (null != previous) {
                            // release the previous fragment unless it is the loading view
                            if (!prev.equals("loading")) {
                                // The previous name is reported through setFragmentName, except
                                // for the loading view.
                                viewModel.setFragmentName(prev);
                            }
                            String tag = previous.getTag();
                            // The old fragment is hidden, not removed, so it can be shown again by
                            // tag.
                            tx.hide(previous);
                        }
                    }

                    int enterAnim = R.anim.slide_in_right;
                    int exitAnim = R.anim.slide_out_left;
                    tx.setCustomAnimations(enterAnim, exitAnim);

                    tx.show(base);
                    // commitNow applies the transaction at once. The previous name is recorded and
                    // the visibility callbacks run only once the fragments have changed.
                    tx.commitNow();

                    // update to viewmodel AFTER transaction
                    viewModel.setPreviousFragment(name);

                    // hide the previous fragment
                    if (previous != null) {
                        // Order: the old fragment is told it is hidden before the new one is told
                        // it is visible. On an exception before this point, the previous name is
                        // left unchanged.
                        previous.onVisibilityChanged(false);
                    }

                    // then finally update view's own visibility
                    base.onVisibilityChanged(true);
                }

            } catch (Exception ex) {
                Log.e(TAG, "Exception, could not activate fragment", ex);
            }
        } else {
            Log.e(TAG, "activateFragment: fragment's tag missing");
        }
    }

    /**
     * Maps a name to its fragment class and uses the same name as both the tag and the name
     * argument. Note that consuLogin maps to LoadingStartFragment and virtuLogin to
     * ConsumerLoginFragment. The new fragment is added to the appStartFragment container in the
     * caller's transaction, which is not committed here.
     */
    private BaseStartFragment createFragment(final String frag, final FragmentTransaction trans) {
        BaseStartFragment base = null;
        String tag = null;

        // build required fragment

        int primary = R.id.appStartFragment;
        // This default tag is replaced by every branch that builds a fragment.
        tag = "splash";
        if (frag.equals("splash")) {

            base = new SplashFragment();

            Bundle b = new Bundle();
            b.putString("name", "splash");
            base.setArguments(b);

        } else if (frag.equals("loading")) {

            tag = "loading";
            base = new LoadingFragment();

            Bundle b = new Bundle();
            b.putString("name", "loading");
            base.setArguments(b);

        } else if (frag.equals("region")) {

            tag = "region";
            base = new RegionSelectorFragment();

            Bundle b = new Bundle();
            b.putString("name", "region");
            base.setArguments(b);

        } else if (frag.equals("permission")) {

            tag = "permission";
            base = new PermissionsFragment();

            Bundle b = new Bundle();
            b.putString("name", "permission");
            base.setArguments(b);

        } else if (frag.equals("consuLogin")) {

            tag = "consuLogin";
            base = new LoadingStartFragment();

            Bundle b = new Bundle();
            b.putString("name", "consuLogin");
            base.setArguments(b);

        }
        else if (frag.equals("terms")) {

            tag = "terms";
            base = new TermsFragment();

            Bundle b = new Bundle();
            b.putString("name", "terms");
            base.setArguments(b);

        } else if (frag.equals("loginSelect")) {

            tag = "loginSelect";
            base = new SelectLoginMethodFragment();

            Bundle b = new Bundle();
            b.putString("name", "loginSelect");
            base.setArguments(b);

        } else if (frag.equals("newPin")) {

            tag = "newPin";
            base = new EnterNewPinFragment();

            Bundle b = new Bundle();
            b.putString("name", "newPin");
            base.setArguments(b);

        } else if (frag.equals("activationCode")) {

            tag = "activationCode";
            base = new ActivationCodeFragment();

            Bundle b = new Bundle();
            b.putString("name", "activationCode");
            base.setArguments(b);

        } else if (frag.equals("login")) {

            tag = "login";
            base = new LoginFragment();

            Bundle b = new Bundle();
            b.putString("name", "login");
            base.setArguments(b);

        } else if (frag.equals("virtuLogin")) {

            tag = "virtuLogin";
            base = new ConsumerLoginFragment();

            Bundle b = new Bundle();
            b.putString("name", "virtuLogin");
            base.setArguments(b);
        }

        // An unknown name gives null, and nothing is added to the transaction.
        if (null != base) {
            trans.add(primary, base, tag);
        }

        return base;
    }

    // handle result of dont ask again permissions
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Only ACCESS_FINE_LOCATION affects the outcome, and locationGranted ends true only if
        // that entry was granted.
        boolean locationGranted = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

                // An empty result array, as when the request is cancelled, leaves location not
                // granted.
                if (grantResults.length > 0) {
                    int grantResult = grantResults[i];
                    locationGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show is treated as a permanent refusal. It
                        // is recorded in PERMISSIONS so state 4 will not ask again.
                        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                        // update shared prefs when 'dont ask me again' is checked
                        if (!rationale) {
                            String perm = permissions[i];
                            this.getApplication().getSharedPreferences("PERMISSIONS", MODE_PRIVATE).edit().putBoolean(perm, true).apply();
                        }

                    }
                }
            }
        }

        // Publishes the location outcome, then clears the session state so that state 5 no longer
        // routes to the permission fragment.
        MutableLiveData<Boolean> booleanState = viewModel.getLocationPermissionGranted();
        booleanState.setValue(locationGranted);
        booleanState = viewModel.getSessionState();
        booleanState.setValue(false);
    }



    @Override //AppCompatActivity
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before anything uses resources, so this
        // activity's strings follow the chosen locale.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 819: an OK result accepts the terms and anything else rejects them.
        if (requestCode == 819) {

            if (resultCode == Activity.RESULT_OK) {
                //User accepted the terms
                viewModel.getTermsAccepted().setValue(true);

                // With no result data the terms are accepted but the state stays the same.
                if (data == null) {
                    return;
                }

                //Get email from result, pass it to viewmodel and open manual login
                String email = data.getStringExtra("email");
                // A returned email becomes the status message, and the flow moves to state 13,
                // manual login.
                if(email!= null && !email.isEmpty()) {
                    viewModel.setStatusMessage(email);
                    MutableLiveData<Integer> mainState = viewModel.getMainState();
                    mainState.setValue(13);
                }
            } else {
                viewModel.getTermsAccepted().setValue(false);
            }

        }
    }

    @Override
    public synchronized void onBackPressed() {

        try {
            // Synchronized, sharing state 4's lock. Back is first offered to the current fragment
            // through onRetry.
            FragmentManager mgr = getSupportFragmentManager();
            List<Fragment> fragments = mgr.getFragments();

            int size = fragments.size();
            for (Fragment frag : fragments) {
                String tag = frag.getTag();
                boolean visible = frag.isVisible();
            }

            // get 'current' view
            if (fragments.size() == 0) {
                // only when last item initiate app close
                super.onBackPressed();
                return;
            }

            // The recorded previous fragment is the one on screen, and noneFragment counts as
            // having none.
            String prev = viewModel.getPreviousFragment();
            if (null != prev && !prev.equals("noneFragment")) {

                Fragment frag = mgr.findFragmentByTag(prev);
                if (frag instanceof BaseStartFragment) {

                    // let the current fragment handle back
                    ((BaseStartFragment) frag).onRetry();
                }
            } else {
                Log.e(TAG, "current fragment is null..");
            }

            // override default to prevent ending the activity
            Boolean progress = viewModel.getConsentState().getValue();
            // Default back handling runs only when consent is true. A null consent throws on
            // unboxing, which the catch logs, and the press is consumed.
            if (progress) {
                super.onBackPressed();
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception in back", ex);
        }
    }

    @Override
    protected void onDestroy() {

        // clear created flag
        created = false;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        // Brightness is restored on every resume.
        super.onResume();

        // restore the screen brightness
        BrightnessHelper.getInstance().loadCurrentBrightness(this);

        // execute steps to enter application only once
        boolean flag = viewModel.isWelcomeShown();
        // welcomeShown lives in the view model, so state 1 is set only on the first resume, even
        // after recreation. Later resumes only notify the splash fragment again when it is
        // current.
        if (!flag) {
            viewModel.setWelcomeShown(true);
            final MutableLiveData<Integer> mainState = viewModel.getMainState();
            mainState.setValue(INITIAL_STAGE + 1);
        } else {
            FragmentManager mgr = getSupportFragmentManager();

            // run on-resume handler for splash fragment
            String prev = viewModel.getPreviousFragment();
            if (null != prev && !prev.equals("noneFragment")) {
                Fragment frag = mgr.findFragmentByTag(prev);
                if (frag instanceof BaseStartFragment) {

                    if (prev.equals("splash")) {
                        ((BaseStartFragment) frag).onVisibilityChanged(true);
                    }
                }
            }
        }
    }

    @Override // AppCompatActivity
    protected void onStart() {
        super.onStart();

        // Both calls run on every start, before the locale wrapper call below.
        android.support.v4.media.session.u.Z();
        android.support.v4.media.session.u.U(this);

        LocaleHelper.wrapContext(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
