/*
 * Runs one purchase screen. It reads the selected account and product from the intent extras,
 * builds a PaymentViewModel through a factory, and registers observers on the view model's
 * LiveData. openPaymentUrl either loads the payment page in a WebPaymentFragment or opens another
 * app through a view intent and shows a CancelPaymentTimeoutFragment. updateProgressState maps a
 * numeric state to text and views, and finishPayment sets the activity result and starts the
 * check-mark animation that takes the result intent. mPaymentStarted, restored from saved state
 * and from the view model, stops a second start, and resultSent stops a second report.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.model.Response;
import app.order.ProductItem;
import app.util.LocationFinder;

import common.DebugUtils;

import java.util.ArrayList;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.NetworkConnectionHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class ProcessingPaymentActivity extends AppCompatActivity {

    public static final int RESULT_MESSAGE = 0;
    private ConsumerAccount selectedAccount = null;
    /**
     * Holds one ProductItem built from the intent's product; non-null only when SELECTED_PRODUCTS
     * was present, which onStart needs before it starts the payment.
     */
    private List productList = null;
    /**
     * Filled from the product's currency; onStart only checks it for null.
     */
    private String productName = null;
    private String productId = null;
    boolean isCheckingSign = false;
    /**
     * Set by startPaymentIfNeeded and by any state of 0 or above; cleared by finishPayment. It
     * decides whether back leaves the screen and blocks a second start.
     */
    private boolean mPaymentStarted = false;
    boolean isActive = false;
    /**
     * Keeps the first redirect: later openPaymentUrl calls replace it only while it is null or
     * empty.
     */
    private String redirectUrl = "";
    Response purchaseResponse = null;
    private boolean mPaymentStatusAccept = false;
    /**
     * State read from saved state; onCreate uses it when the view model has no state of its own.
     */
    private int mState = 0;
    /**
     * Set by the first finishPayment call, so the result and animation happen once per activity
     * instance; it is not written to saved state.
     */
    private boolean resultSent = false;

    PaymentViewModel viewModel;

    ProgressBar paymentProgressBar;
    TextView checkMark;
    private Animation moveAnimation;
    private Animation fadeAnimation;
    private LinearLayout progressLayout;
    private TextView progressText;
    private LinearLayout webContainer;
    private CancelPaymentTimeoutFragment timeoutFragment;
    private WebPaymentFragment webFragment;

    /**
     * Opens the payment page in the web view, or hands it to the payment app for app based methods.
     */
    static void openPaymentUrl(ProcessingPaymentActivity activity, String redirect, String url) {
        // Example: a current value of "" takes the new redirect, while a non-empty value stays.
        String currentRedirect = activity.redirectUrl;
        if (currentRedirect == null || currentRedirect.isEmpty()) {
            activity.redirectUrl = redirect;
        }
        // Every account type except the two named app types and those starting with FPS_ gets the
        // in-app web page.
        if (!"PH_MOBILEPAY".equals(activity.selectedAccount.getType())
                && !"PIVO".equals(activity.selectedAccount.getType())
                && !activity.selectedAccount.getType().startsWith("FPS_")) {
            // Clears the container so only the new payment screen is shown in it.
            activity.webContainer.removeAllViews();
            activity.webFragment = new WebPaymentFragment();
            activity.progressLayout.setVisibility(View.GONE);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.webContainer, activity.webFragment);
            transaction.commit();
            Bundle extras = activity.getIntent().getExtras();
            // The activity's own extras become the fragment's arguments; this works after commit
            // because commit runs later on the main thread.
            activity.webFragment.setArguments(extras);
            activity.webContainer.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            // The commit has not run yet, so the fragment has no web view: WebPaymentFragment
            // stores the URL as pending and loads it in onCreateView.
            activity.webFragment.loadUrl(url);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the external handler only when at least one installed activity resolves the
            // view intent.
            if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                activity.startActivity(intent);
            } else {
                // Nothing handles the URL. A non-web URL means the payment app is not installed,
                // so the user is offered a store search and the method returns without adding the
                // waiting screen.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    int messageRes = R.string.danske_bank_mobilepay_not_installed_install_now;
                    String storeUrl;
                    // One named type gets its own message and store search; every other type here,
                    // FPS_ types included, gets the default pair.
                    if ("PIVO".equals(activity.selectedAccount.getType())) {
                        messageRes = R.string.pivo_not_installed_install_now;
                        storeUrl = "http://play.google.com/store/search?q=pivo&c=apps";
                    } else {
                        storeUrl = "http://play.google.com/store/search?q=mobilepay&c=apps";
                    }
                    MessageDialogFragment.showResIds(activity.getSupportFragmentManager(),
                            R.string.pay_operator_add_dlg_accept_title, messageRes,
                            new OpenUrlClickListener(activity, storeUrl));
                    return;
                }
                // A web URL with no handler switches to the progress view and starts the
                // cancel-purchase query. Execution then goes on below and still adds the waiting
                // fragment.
                activity.showProgressLayout();
                activity.viewModel.startQuery(activity.getString(R.string.cancel_purchase_message));
            }
            activity.webContainer.removeAllViews();
            String waitingText = activity.getString(R.string.waiting_for_mobilepay_app);
            // Title choice: FPS_ types get the FPS text, the named app type its own text, and all
            // others the generic waiting text; the FPS_ check is applied last, so it wins.
            String title = "PIVO".equals(activity.selectedAccount.getType())
                    ? activity.getString(R.string.waiting_for_pivo) : waitingText;
            String timeoutTitle = activity.selectedAccount.getType().startsWith("FPS_")
                    ? activity.getString(R.string.waiting_for_payment_FPS) : title;
            // The title goes through the constructor, so the fragment ignores any "title" argument
            // in the extras set below.
            activity.timeoutFragment = new CancelPaymentTimeoutFragment(timeoutTitle);
            activity.progressLayout.setVisibility(View.GONE);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.webContainer, activity.timeoutFragment);
            transaction.commit();
            Bundle extras = activity.getIntent().getExtras();
            activity.timeoutFragment.setArguments(extras);
            activity.webContainer.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.GONE);
            // Cancel clicks do nothing until this callback is set.
            activity.timeoutFragment.setTimeoutCallback(new ActivityPaymentListener(activity));
        }
    }

    @Override
    public void onBackPressed() {
        // Before a payment starts, back leaves the screen; once it has started, back never leaves
        // and at most starts the cancel query.
        if (!mPaymentStarted) {
            // Unless the status was accepted, leaving reports failure with result code -666, the
            // stored response and the generic failure text.
            if (!mPaymentStatusAccept) {
                showProgressLayout();
                Response response = purchaseResponse;
                String message = getString(R.string.details_dlg_buy_failed_message);

                Intent intent = new Intent();
                intent.putExtra("PURCHASE_RESPONSE", response);
                intent.putExtra("PURCHASE_MESSAGE", message);
                this.setResult(-666, intent);
            }

            super.onBackPressed();
        }
        else{
            // Cancel applies only in state 2 while the web or waiting fragment is showing.
            if (viewModel != null && viewModel.getStateData().getValue().intValue() == 2 && webContainer.getVisibility() == View.VISIBLE) {
                viewModel.startQuery(getString(R.string.cancel_purchase_message));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProcessingPayment", "onCreate");

        final Intent intent = getIntent();
        // On this call the views are not set yet, so handleIntent only logs; the view changes
        // happen for intents that arrive through onNewIntent.
        handleIntent(intent);

        // Flags restored after recreation; mState feeds the started check below.
        if (savedInstanceState != null) {
            mPaymentStarted = savedInstanceState.getBoolean("mPaymentStarted", false);
            mPaymentStatusAccept = savedInstanceState.getBoolean("mPaymentStatusAccept", false);
            isCheckingSign = savedInstanceState.getBoolean("isCheckingSign", false);
            mState = savedInstanceState.getInt("mState", 0);
        } else {
            isCheckingSign = false;
        }

        setContentView(R.layout.activity_processing_payment);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        ImageView background = findViewById(R.id.processingPaymentBackgroundImage);
        PurchaseHelper.loadLocalImage(this, background, "background_main", 3);

        selectedAccount = (ConsumerAccount) getIntent().getSerializableExtra(
                "SELECTED_ACCOUNT");
        final Product2 selectedProducts = (Product2) getIntent().getSerializableExtra(
                "SELECTED_PRODUCTS");

        if (selectedProducts != null) {
            productName = selectedProducts.getCurrency();
            productList = new ArrayList();
            productId = selectedProducts.getId();
            // The item count is the size of the product's id list.
            int id = selectedProducts.getIds().size();

            // productList always holds exactly one item here.
            productList.add(new ProductItem(selectedProducts, id));
        }

        progressLayout = findViewById(R.id.progressLayout);
        progressText = findViewById(R.id.progressText);
        checkMark = findViewById(R.id.checkMark);
        webContainer = findViewById(R.id.webContainer);

        moveAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        paymentProgressBar = findViewById(R.id.paymentProgressBar);

        final String callUri = getString(R.string.mobilepay_call_uri);

        // The factory only builds a view model the first time; after a configuration change the
        // provider returns the existing one, so its state and result survive rotation.
        final PaymentViewModelFactory factory = new PaymentViewModelFactory(selectedAccount, selectedProducts, callUri);
        viewModel = new ViewModelProvider(getViewModelStore(), factory).get(PaymentViewModel.class);

        // Each observer is tied to this activity's lifecycle, so it stops with it and gets the
        // latest value again when it becomes active.
        viewModel.getQueryData().observe(this, new QueryCodeObserver(this));
        viewModel.getBillingData().observe(this, new SignBillingObserver(this));
        viewModel.getResultEvent().observe(this, new PaymentResultObserver(this));
        viewModel.getStateData().observe(this, new StateObserver(this));
        viewModel.getProcessingData().observe(this, new FlagObserver(this));

        try {
            // Shows any state the view model kept from before recreation.
            if (viewModel.getStateData().getValue() != null) {
                updateProgressState(viewModel.getStateData().getValue(), null);
            }

            // Example: a view model state of 2, or a saved mState of 1 with no view model state,
            // marks the payment as started, so onStart will not start it again.
            mPaymentStarted = (viewModel.getStateData().getValue() != null && viewModel.getStateData().getValue() >= 1) || mState >= 1;

            // An outcome already held by the view model is reported right away.
            final PaymentOutcome result = viewModel.getResultEvent().getValue();
            if (result!=null) {
                Response payment = result.payment;
                boolean success = result.success;
                purchaseResponse = payment;
                ApiResponse response = ResponseParser.parse(purchaseResponse);
                String message = errorMessage(response);
                finishPayment(success, purchaseResponse, message);
            }

        } catch (Exception e) {
            // Any failure above is logged and the screen stays as it is.
            DebugUtils.logException(" ", e, "ProcessingPayment");
        }
    }

    /**
     * Shows the given progress state without a message.
     */
    static void applyProgressState(ProcessingPaymentActivity activity, int state, String message) {
        activity.updateProgressState(state, null);
    }

    /**
     * Empties and hides the payment container and shows the progress block; used on cancel and for
     * states 3, 4 and 5.
     */
    final void showProgressLayout() {
        webContainer.removeAllViews();
        webContainer.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns an API error into user text: several codes map to fixed string resources, code 27
     * returns the server message as it is, -1 and 8194 return the server message when it is
     * non-empty and the no-network text otherwise, and any other code gets the generic failure
     * text. Example: code 8194 with an empty message returns the no-network string.
     */
    final String errorMessage(ApiResponse apiResponse) {
        Log.e("ProcessingPayment", DebugUtils.newBuilder("error:").append(apiResponse.getMessage())
                .append(" error code: ").append(apiResponse.getCode()).toString());

        String message;
        switch (apiResponse.getCode()) {
            case 1: {
                return getString(R.string.startup_no_network_no_user_msg);
            }
            case 23: {
                return getString(R.string.error_in_payment_method);
            }
            case 27: {
                return apiResponse.getMessage();
            }
            case 30: {
                return getString(R.string.dlg_bad_connection_title);
            }
            case 14: {
                return getString(R.string.details_dlg_buy_no_money_message);
            }
            case 15: {
                message = getString(R.string.details_dlg_invalid_product_message);
                // Code 15 also asks ShopFacade to fetch the accounts again with the
                // force_skip_cache flag before it returns.
                ShopFacade.getInstance().fetchAccounts(null, "force_skip_cache");
                return message;
            }
            case 19: {
                return getString(R.string.details_dlg_buy_merchant_mismatch_message);
            }
            case 20: {
                return getString(R.string.details_dlg_buy_account_no_reservation_message);
            }
            case -1:
            case 8194: {
                if (apiResponse.getMessage() != null && !apiResponse.getMessage().isEmpty()) {
                    return apiResponse.getMessage();
                }
                return getString(R.string.startup_no_network_no_user_msg);
            }
            default: {
                return getString(R.string.details_dlg_buy_failed_message);
            }
        }
    }

    /**
     * Logs the intent and, for a view intent whose data string contains both marker strings
     * checked below, switches from the payment container to the progress view. Any exception is
     * logged and swallowed.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        try {
            Log.e("ProcessingPayment", "handleIntent");

            /**
             * A VIEW intent carrying a MobilePay session token hides the web container.
             */
            String action = intent.getAction();

            String message = "intent: " + intent + " action: " + action;
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                String url = intent.getDataString();

                if (url != null && url.contains("SessionToken") && url.contains("PH_MOBILEPAY")) {
                    // Both views are null on the call from onCreate, which runs before
                    // setContentView.
                    if (webContainer != null && progressLayout != null) {
                        webContainer.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("ProcessingPayment", "Exception handling intent!", e);
        }
    }

    /**
     * Reports the outcome once: it shows state 3 or 4, sets the result code and extras, and starts
     * the check-mark animation whose listener gets this activity, the intent and the delay.
     * Example: a failure with message "x" stores "x" in the session manager under payment_error,
     * shows the failure text with "x", sets result -666 and uses a 4000 ms delay instead of 1000.
     */
    final void finishPayment(boolean success, final Response purchaseResponse, final String message) {
        // Cleared even when the resultSent guard below returns early.
        mPaymentStarted = false;

        int delay = 1000;

        // Later calls, for example from onStart after onCreate has already reported, return here.
        if (resultSent) return;
        resultSent = true;

        final Intent intent = new Intent("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED");

        int requestCode = -666;
        final Intent localIntent;

        if (success) {
            updateProgressState(3, null);
            // localIntent is the same object as intent, so these extras end up on the intent used
            // for the result and the animation.
            localIntent = intent;
            localIntent.putExtra("WebShopFragment.PURCHASE_PRODUCT_ID", productId);
            localIntent.putExtra("WebShopFragment.PURCHASE_INTENT_ID", "WebShopFragment.PURCHASE_ID");
            requestCode = Activity.RESULT_OK;
        } else {
            ShopFacade.getInstance().getSessionManager().addMessage("payment_error", message);
            delay = 4000;
            updateProgressState(4, message);
            requestCode = -666;
            localIntent = intent;
            localIntent.putExtra("PURCHASE_RESPONSE", purchaseResponse);
            localIntent.putExtra("PURCHASE_MESSAGE", message);

        }
        // The intent carries the result code too and serves both as the activity result and as the
        // intent given to the animation listener.
        intent.putExtra("PurchaseResultState", requestCode);
        setResult(requestCode, intent);

        // An AnimationSet will allow users to apply two or more animations
        // to the same view at the same time.
        AnimationSet animSet = new AnimationSet(true);

        animSet.addAnimation(moveAnimation);
        animSet.addAnimation(fadeAnimation);

        animSet.setAnimationListener(new TransitionAnimationListener(this, intent, delay));
        checkMark.startAnimation(animSet);
    }

    /**
     * Sets the progress text and views for a state: 1 and 2 show the processing text with the
     * spinner, 3 the success text with a check mark, 4 the failure text with a red X, 5 the
     * bad-connection text, and any other value keeps the failure text. A non-empty errorMessage is
     * added through DebugUtils.join with a newline separator.
     */
    final void updateProgressState(int state, String errorMessage) {
        String text = getString(R.string.details_dlg_buy_failed_message);

        // Any state of 0 or above, unknown values included, marks the payment as started.
        if (state >= 0) {
            mPaymentStarted = true;
        }

        switch (state) {
            case 1: {
                text = getString(R.string.processing_payment_text);
                paymentProgressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                text = getString(R.string.processing_payment_text);
                paymentProgressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                showProgressLayout();
                text = getString(R.string.payment_successful_text);
                checkMark.setText(getString(R.string.Check_mark));
                break;
            }
            case 4: {
                showProgressLayout();
                text = getString(R.string.details_dlg_buy_failed_message);
                checkMark.setTextColor(ContextCompat.getColor(this, R.color.red));
                checkMark.setText(getString(R.string.X_mark));
                break;
            }
            case 5: {
                showProgressLayout();
                text = getString(R.string.dlg_bad_connection_title);
                break;
            }
        }

        if (errorMessage != null && !errorMessage.isEmpty()) {
            text = DebugUtils.join(text, "\n", errorMessage);
        }

        progressText.setText(text);
    }

    /**
     * Marks the payment as started, then either fails at once or attaches the shared start
     * observer to the view model's start data. It returns right away when a start was already
     * recorded.
     */
    private synchronized void startPaymentIfNeeded() {
        if (mPaymentStarted) {
            return; // No need to start the payment if it was already started
        }

        mPaymentStarted = true;

        // An operator account without a network connection fails at once: state 1 is shown, then
        // finishPayment reports failure with the operator network message.
        if ("OPERATOR".equals(selectedAccount.getType())
                && !NetworkConnectionHelper.getInstance().isConnected()) {
            updateProgressState(1, null);
            finishPayment(false, null, getString(R.string.dlg_operator_bad_network_message));
        } else {
            Observer<Boolean> startObserver = PaymentStartedObserver.instance;
            viewModel.getStartData().observe(this, startObserver);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ProcessingPayment", "onDestroy");
        // isActive is set true in onStart and false only here, not in onStop.
        isActive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("ProcessingPayment", "onNewIntent");
        handleIntent(intent);

    }

    @Override
    public void onPause() {

        super.onPause();
        Log.e("ProcessingPayment", "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ProcessingPayment", "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mPaymentStarted", mPaymentStarted);
        outState.putBoolean("mPaymentStatusAccept", mPaymentStatusAccept);
        outState.putBoolean("isCheckingSign", isCheckingSign);
        try {
            if (viewModel != null) {
                // A null state would throw on unboxing; the catch logs it, and the flags above are
                // already saved.
                outState.putInt("mState", viewModel.getStateData().getValue());
            }
        } catch (Exception e) {
            DebugUtils.logException(" ", e, "ProcessingPayment");
        }
    }

    @Override
    protected synchronized void onStart() {
        super.onStart();
        Log.e("ProcessingPayment", "onStart");
        isActive = true;
        LocationFinder.getInstance().resume();

        // Starts only on a fresh run: not yet started, and the intent supplied both the account
        // and the product.
        if (!mPaymentStarted && productList != null && selectedAccount != null
                && productName != null) {
            startPaymentIfNeeded();
        }

        if (viewModel != null) {
            // Retry stays enabled while the activity is started; onStop turns it off.
            viewModel.setRetryEnabled(true);
            try {
                // In state 2 the query is resumed and the stored-result check is skipped for this
                // start. A null state throws on unboxing, is logged, and the result check below
                // then runs.
                if (viewModel.getStateData().getValue() == 2) {
                    viewModel.resumeQuery();
                    return;
                }
            } catch (Exception e) {
                Log.e("ProcessingPayment", " " + e);
            }

            // An outcome that arrived while the activity was stopped is reported here; resultSent
            // makes this a no-op when onCreate already reported it.
            final PaymentOutcome result = viewModel.getResultEvent().getValue();

            if (result!=null) {
                try {
                    Response payment = result.payment;
                    boolean success = result.success;
                    purchaseResponse = payment;
                    ApiResponse response = ResponseParser.parse(purchaseResponse);
                    String message1 = errorMessage(response);
                    finishPayment(success, purchaseResponse, message1);
                } catch (Exception e) {
                    Log.e("ProcessingPayment", " ", e);
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("ProcessingPayment", "onStop");
        /*
         * Disable retrying while the activity is not in the foreground.
         */
        if (viewModel != null) {
            viewModel.setRetryEnabled(false);
        }
    }
}
