/*
 * Hosts the main screen, where a bottom navigation bar switches between products, shop, optional
 * service-info and map, and settings fragments. All of them are added to one container and kept
 * alive; only the selected one is shown and RESUMED, while the rest are hidden and capped at
 * STARTED. onCreate wires views, window flags, a shared wake lock and five local broadcast
 * receivers, and initAfterCreate builds the fragments, creates MainViewModel and observes its live
 * data. onResumeRefresh reloads server info, refreshes the products fragment from the view model's
 * product response and updates an ongoing ticket notification. The fragments SparseArray, keyed by
 * menu item id, is the registry that every lookup and tab switch goes through.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import common.DebugUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ShopFacade;
import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import app.user.LocalPreferences;
import app.user.VirtualConsumerManager;
import app.util.LocationFinder;
import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.NotificationProcessActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceInfoFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareable.ShareableActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.fragments.MapWebFragment;
import net.valdeza.turunjoukkoliikenne.fragments.NativeSettingsFragment;
import net.valdeza.turunjoukkoliikenne.fragments.ShopFragment;
import net.valdeza.turunjoukkoliikenne.fragments.VirtualUserSettingsFragment;
import net.valdeza.turunjoukkoliikenne.fragments.WebPageFragment;
import net.valdeza.turunjoukkoliikenne.fragments.WebShopFragment;
import net.valdeza.turunjoukkoliikenne.services.TicketNfcCardService;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.ToastMessage;
import net.payiq.otksamara.R;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    private BottomNavigationView bottomNavigation;

    private LinearLayout reloadButtonLayout;
    private LinearLayout alertButtonLayout;

    /**
     * Maps a bottom-navigation menu item id to its fragment; each fragment's page index is set to
     * that same id, which lets getProductsFragment, getShopFragment, getMapFragment and
     * onNavigationItemSelected find it by key.
     */
    private SparseArray<BaseProductFragment> fragments = new SparseArray();

    MainViewModel viewModel = null;

    boolean needsReload = false;
    private boolean emailVerifyShown = false;
    /**
     * The fragment now shown and RESUMED; animateFragmentSwitch reads its page index, so it must
     * be non-null before any animated switch.
     */
    private BaseProductFragment currentFragment = null;
    private BaseProductFragment previousFragment = null;

    private Dialog exitDialog = null;

    public static final int homeIndex = 0;

    private ImageView toolbarLogo;

    private ViewGroup fragmentContainer;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy unregisters a receiver
     * only if it is still listed here, which keeps a receiver from being unregistered twice.
     */
    private static List receivers = new ArrayList();

    boolean pendingRefresh = false;

    boolean reloadRequested = false;

    /**
     * Static, so a single wake lock is created once and reused by later instances;
     * showWebShopFragment releases it.
     */
    private static PowerManager.WakeLock wakeLock = null;

    boolean reloadTransactions = false;

    private boolean fastLogin = false;

    boolean started = false;


    /**
     * Set by the hidden logo gesture; once true, tab switches and onCreate stop re-adding
     * FLAG_SECURE.
     */
    private boolean screenshotsEnabled = false;
    private BroadcastReceiver reloadUserReceiver = new ReloadUserReceiver(this);
    private BroadcastReceiver reloadWebShopReceiver = new WebShopReloadReceiver(this);
    private BroadcastReceiver appPinLockReceiver = new AppPinLockReceiver(this);
    private BroadcastReceiver purchaseCompletedReceiver = new PurchaseCompletedReceiver(this);
    private BroadcastReceiver refreshTicketReceiver = new RefreshTicketReceiver(this);
    MainActivityEvents fragmentListener = new MainActivityDelegate(this);
    MainActivityCallbacks webShopListener = new MainActivityObserver(this);

    private Handler handler;
    private Runnable timeoutRunnable;
    private int logoClickCount = 0;

    /**
     * Adds the products list fragment once. It is brought to the front only when the cached
     * product response holds at least one valid product; otherwise it is added hidden and capped
     * at STARTED, so the shop stays on screen.
     */
    private void showProductsFragment() {
        Lifecycle.State state = Lifecycle.State.STARTED;

        Response productResponse;

        // A second call is a no-op, because the fragment is already registered under
        // menu_products.
        if (getProductsFragment() != null) {
            return;
        }

        ProductsListFragment nextFrag = new ProductsListFragment();

        nextFrag.setPageIndex(R.id.menu_products);
        fragments.put(nextFrag.getPageIndex(), nextFrag);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.container, nextFrag, "fragmentProducts");

        AccountList amd = null;

        // A missing response, or a result that cannot be cast to AccountList, leaves amd null, and
        // the exception is only logged.
        if ((productResponse = (Response) viewModel.getProductLiveData().getValue()) != null) {
            try {
                amd = (AccountList) ((Response) viewModel.getProductLiveData().getValue()).getResult();

            } catch (Exception e) {
                DebugUtils.logException(" ", e, TAG);
            }
        }

        int count = Product.getValidProducts(amd).size();

        // This branch hides currentFragment and animates away from it, so showWebShopFragment must
        // already have set currentFragment; initAfterCreate keeps that order.
        if (count > 0) {
            ft.setMaxLifecycle(nextFrag, Lifecycle.State.RESUMED);
            ft.show(nextFrag);
            animateFragmentSwitch(nextFrag, ft);
            BaseProductFragment lastFrag = currentFragment;
            ft.hide(lastFrag);
            ft.setMaxLifecycle(lastFrag, state);
            currentFragment = nextFrag;
            bottomNavigation.setSelectedItemId(nextFrag.getPageIndex());

        } else {
            ft.setMaxLifecycle(nextFrag, state);
            ft.hide(nextFrag);
        }

        // Committed synchronously, so the fragment is attached before the listener is set and
        // before callers look it up.
        ft.commitNowAllowingStateLoss();

        nextFrag.setListener(fragmentListener);
    }

    /**
     * Creates the shop fragment and makes it the first current fragment. The VariantConfig flag
     * NATIVE_SHOP chooses the native ShopFragment over WebShopFragment.
     */
    private void showWebShopFragment() {
        if (getShopFragment() != null) {
            return;
        }

        // Empties the registry, so this must run before any other fragment is registered;
        // otherwise their entries would be dropped.
        fragments.clear();

        String arg = "product";
        Bundle bundle = new Bundle();
        BaseProductFragment fragment = VariantConfig.getInstance().getBoolean("NATIVE_SHOP") ? new ShopFragment() : new WebShopFragment();

        bundle.putString("command", arg);
        bundle.putBoolean("set_user_login", true);

        fragment.setArguments(bundle);
        fragment.setPageIndex(R.id.menu_shop);
        fragments.put(fragment.getPageIndex(), fragment);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.container, fragment, "fragmentWebShop");
        ft.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        ft.show(fragment);

        currentFragment = fragment;

        // Releases the wake lock acquired in onCreate, and clears the keep-screen-on flag that
        // onCreate set, once the shop page is up.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        int pageIndex = fragment.getPageIndex();

        ft.commitNowAllowingStateLoss();
        bottomNavigation.setSelectedItemId(pageIndex);
    }

    /**
     * With a non-null event, only a reload is scheduled and the method returns. "cache_rules" is
     * turned into null first, so that value is passed to scheduleReloadSoon as null. With a null
     * event, the current product response is pushed to the fragments.
     */
    final void refreshFragments(String event, boolean forceShort) {
        ShopFacade.getInstance().getSettings().getConsumerCache().getStringSet("transaction_wait_keys");

        if (event != null) {
            if (event.equals("cache_rules")) {
                event = null;
            }

            viewModel.scheduleReloadSoon(event);
            return;
        }

        AccountList amd = null;
        Response productResponse = (Response) viewModel.getProductLiveData().getValue();

        // With no response yet, the products fragment shows a refresh, the shop starts loading,
        // and PurchaseHelper is given the null response to handle.
        if (productResponse == null) {
            if (getProductsFragment() != null) {
                getProductsFragment().onRefresh();
            }

            if (getShopFragment() != null) {
                getShopFragment().onStartLoading();
            }

            PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, productResponse);

        } else {
            try {
                amd = (AccountList) ((Response) viewModel.getProductLiveData().getValue()).getResult();

                // A response with a null result triggers a fetch from the view model as a fallback
                // before the ticket notification is updated.
                if (amd == null) {
                    Response fetchedResponse = viewModel.fetchProduct();

                    if (fetchedResponse != null) {
                        amd = (AccountList) fetchedResponse.getResult();
                    }
                }
            } catch (Exception e) {
                DebugUtils.logException(" ", e, TAG);
            }

            showTicketNotification(amd);

            // The fragments receive the cached data only for an accepted response; forceShort also
            // asks the products list for refresh mode 3 and clears needsReload.
            if (productResponse.isAccepted()) {
                if (getProductsFragment() != null) {
                    getProductsFragment().onCacheLoaded(amd);

                    if (forceShort) {
                        getProductsFragment().onItemRefreshed(true, 3);
                        needsReload = false;
                    }
                }

                if (getShopFragment() != null) {
                    getShopFragment().onStartLoading();
                }
            }
        }
    }

    /**
     * Switches to the products tab if another tab is showing; this goes through the navigation
     * listener, which does the transaction. If products is already showing, it only refreshes the
     * list with mode 2.
     */
    final void resetToProducts() {
        if (getProductsFragment() != null) {
            if (getProductsFragment() != currentFragment) {
                bottomNavigation.setSelectedItemId(getProductsFragment().getPageIndex());

            } else {
                getProductsFragment().onItemRefreshed(true, 2);
            }
        }
    }

    static void selectShopTab(MainActivity mainActivity) {
        if (mainActivity.getShopFragment() != null) {
            mainActivity.bottomNavigation.setSelectedItemId(mainActivity.getShopFragment().getPageIndex());
        }
    }

    /**
     * Hides or shows the background-restriction alert button and stores the choice in the shop
     * settings, so it persists.
     */
    static void setAlertVisibility(MainActivity mainActivity, boolean alertHidden) {
        mainActivity.alertButtonLayout.setVisibility(alertHidden ? View.GONE : View.VISIBLE);
        ShopFacade.getInstance().getSettings().setAlertHidden(alertHidden);
    }

    /**
     * Heavy setup run under the activity's monitor. The order matters: the registry is cleared,
     * the shop becomes currentFragment, optional pages are added, the view model is created and
     * observed, and only then is the products fragment shown, since that step reads both viewModel
     * and currentFragment.
     */
    static void initAfterCreate(MainActivity mainActivity) {
        synchronized (mainActivity) {
            mainActivity.clearFragments();
            mainActivity.showWebShopFragment();
            mainActivity.setupOptionalFragments();

            TicketNfcCardService.setCardSource(new NfcTransactionProvider(mainActivity, null));
            mainActivity.viewModel = new ViewModelProvider(mainActivity).get(MainViewModel.class);
            // Posts a logged-out state and the fast-login flag read from the launching intent in
            // onCreate before any observer is attached.
            mainActivity.viewModel.postLoginState(false);
            mainActivity.viewModel.setFastLoginEnabled(mainActivity.fastLogin);

            mainActivity.viewModel.getProductLiveData().observe(mainActivity, new LoginStateObserver(mainActivity));
            mainActivity.viewModel.getLoginStateLiveData().observe(mainActivity, new DelayedRefreshObserver(mainActivity));
            mainActivity.viewModel.getFastLoginLiveData().observe(mainActivity, new ResultStateObserver(mainActivity));

            mainActivity.showProductsFragment();
            mainActivity.exitDialog = mainActivity.createExitDialog();
            mainActivity.createNotificationChannel2();

            // A refresh requested before setup finished is delivered to the shop fragment here,
            // and the flag is then cleared.
            if (mainActivity.pendingRefresh) {
                BaseProductFragment fragmentWebShop = mainActivity.getShopFragment();

                if (fragmentWebShop != null) {
                    fragmentWebShop.onDataChanged();
                    fragmentWebShop.onPurchaseUpdated();
                }

                mainActivity.pendingRefresh = false;
            }

            mainActivity.viewModel.fastLogin();
            // Open the shareable view when a share code is stored
            String shareCode = ShopFacade.getInstance().getSettings().getShareCode();

            // A stored share code opens ShareableActivity with request code 8881; onActivityResult
            // only passes the result on to the superclass.
            if (shareCode != null && !shareCode.isEmpty()) {
                Intent intent = new Intent();
                intent.setClass(mainActivity, ShareableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("SHARECODE", shareCode);
                mainActivity.startActivityForResult(intent, 8881);
            }

            ShopFacade.getInstance().fetchServerInfo(new AcceptingFilter(mainActivity.viewModel));
        }
    }

    /**
     * Refresh run after a resume. It sets the facade context, reloads server info when the view
     * model exists, posts an NFC runnable after 500 ms, re-adds the products fragment if missing
     * and pushes fresh product data to it. Any exception in the products part is only logged.
     */
    static void onResumeRefresh(MainActivity mainActivity, boolean needsReload) {
        ShopFacade.getInstance().setContext(mainActivity);

        if (mainActivity.viewModel != null) {
            ShopFacade.getInstance().fetchServerInfo(new AcceptingFilter(mainActivity.viewModel));
        }

        (new Handler(mainActivity.getMainLooper())).postDelayed(new NfcDefaultServiceRunnable(mainActivity), 500);
        BrightnessHelper.getInstance().loadCurrentBrightness(mainActivity);

        try {
            if (mainActivity.getProductsFragment() == null) {
                mainActivity.showProductsFragment();
            }

            // This passes the field needsReload as forceShort, while the tab reset below tests the
            // needsReload parameter. Because the event is "cache_rules", this call only schedules
            // a reload with a null event.
            mainActivity.refreshFragments("cache_rules", mainActivity.needsReload);

            AccountList amd = null;

            if (mainActivity.viewModel.fetchProduct() != null) {
                try {
                    amd = (AccountList) ((Response) mainActivity.viewModel.getProductLiveData().getValue()).getResult();

                } catch (Exception e) {
                    Log.e(TAG, " " + e);
                }
            }

            // Jumps to the products tab only when there is at least one valid product and the
            // needsReload parameter is true.
            if (amd != null && Product.getValidProducts(amd).size() > 0 && needsReload) {
                mainActivity.resetToProducts();
            }

            mainActivity.viewModel.scheduleReloadSoon("cache_rules");
            mainActivity.showTicketNotification(amd);
            mainActivity.getProductsFragment().onCacheLoaded(amd);

        } catch (Exception e) {
            Log.e(TAG, "Exception when scrolling to view ", e);
        }

        // The email-verification reminder toast is shown at most once for each activity instance.
        if (!mainActivity.emailVerifyShown) {
            final String currency = ShopFacade.getInstance().getPendingVerifications();

            if (!currency.isEmpty() && currency.contains("emailverify")) {
                // show message to remind about email verify
                String message = mainActivity.getString(R.string.common_emailverify_pending);

                ToastMessage.getInstance().showToast(mainActivity, message, -1, -1);

                mainActivity.emailVerifyShown = true;
            }
        }

        // The alert button is shown only when the settings are not remembered and the app is
        // background-restricted; in every other case it is hidden.
        mainActivity.alertButtonLayout.setVisibility((!ShopFacade.getInstance().getSettings().isRemembered() && ShopFacade.getInstance().isBackgroundRestricted()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the slide direction from bottom-menu positions. For example, going from position 0
     * to 2 slides right; going from 2 to 0, or between equal positions, slides left.
     */
    private void animateFragmentSwitch(BaseProductFragment newFragment, FragmentTransaction ft) {
        int lastPageIndex = currentFragment.getPageIndex();
        int indexNext = getMenuPosition(newFragment.getPageIndex());
        int indexLast = getMenuPosition(lastPageIndex);

        int enterAnim, outAnim;

        if (indexLast < indexNext) {
            enterAnim = R.anim.switch_right_in;
            outAnim = R.anim.switch_right_out;

        } else {
            enterAnim = R.anim.switch_left_in;
            outAnim = R.anim.switch_left_out;
        }

        ft.setCustomAnimations(enterAnim, outAnim);
    }

    /**
     * Posts or cancels the single ongoing ticket notification, which uses id 0 on channel
     * "ProductsChannel". With no valid products, every notification of this app is cancelled; a
     * null amd returns without any change.
     */
    private void showTicketNotification(AccountList amd) {
        if (amd == null) {
            return;

        }

        ArrayList<Product> items = Product.getValidProducts(amd);
        int countItems = items.size();

        if (countItems > 0) {
            String titleMessage = getString(R.string.show_tickets);
            long endTime = 0;

            String singleTicketName = "";

            // endTime keeps the largest remaining validity among products valid now. For example,
            // tickets with 10 and 30 minutes left give 1,800,000 ms, so the notification's when
            // time is the current time plus 30 minutes.
            for (Product productItem : items) {
                if (productItem.isValidAt(ServerTime.getInstance().now())) {
                    long current = ServerTime.getInstance().now();

                    if (current > 0) {
                        current = (productItem.getValidUntil() - current);

                    }

                    if (endTime < current) {
                        endTime = current;
                    }

                    // A product name is taken only when exactly one valid product exists and it is
                    // valid at server time now.
                    if (countItems == 1) {
                        singleTicketName = productItem.getProductName();
                    }
                }
            }

            Intent resultIntent = new Intent(this, NotificationProcessActivity.class);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

            // The generic "show tickets" title is kept unless there is exactly one valid ticket
            // with a name, in which case the title becomes "show" followed by that name.
            if (singleTicketName.isEmpty() || countItems != 1){

            } else {
                titleMessage = getString(R.string.show) + " " + singleTicketName;

            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ProductsChannel")
                .setSmallIcon(R.drawable.logo_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(titleMessage)
                .setPriority(-1)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis() + endTime)
                .setDefaults(0)
                .setSound(null)
                .setAutoCancel(false);

            int notificationId = 0;

            NotificationManagerCompat.from(this).notify(notificationId, builder.build());

        } else {
            NotificationManagerCompat.from(this).cancelAll();
        }
    }

    /**
     * Only wired when ALLOW_DEMO_SCREENSHOTS is set. From the tenth click on, each click shows the
     * toast and clears FLAG_SECURE, and screenshotsEnabled keeps tab switches from setting the
     * flag again.
     */
    public void onLogoClick(View view) {
        if (++logoClickCount >=10) {
            Toast.makeText(this, "Screenshots are now enabled!", Toast.LENGTH_LONG).show();
            screenshotsEnabled = true;
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                Log.e(TAG, "Could not set window flags", e);
            }
        }
    }


    // Handle a navigation item click: click on main menu
    public boolean onNavigationItemSelected(MenuItem item) {
        // Always returns true, so the navigation view marks the item as selected even when no
        // switch happens.
        int itemId = item.getItemId();
        String itemName = item.getTitle().toString();

        if (currentFragment == null) {
            return true;
        }

        if (currentFragment.getPageIndex() == itemId) {
            return true;
        }

        // The map tab shows the reload button and allows screenshots. Every other tab hides the
        // button and sets FLAG_SECURE again unless screenshots were enabled by the logo gesture.
        if (itemId == R.id.menu_map && reloadButtonLayout != null) {
            reloadButtonLayout.setVisibility(View.VISIBLE);

            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                Log.e(TAG, "Could not set window flags", e);
            }

        } else {
            if (reloadButtonLayout != null) {
                reloadButtonLayout.setVisibility(View.GONE);
            }

            if (!screenshotsEnabled) {
                try {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } catch (Exception e) {
                    Log.e(TAG, "Could not set window flags", e);
                }
            }
        }

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // The target comes from the registry by menu id; if a step fails, the exception is
            // logged and currentFragment and previousFragment keep their old values, because they
            // are assigned only at the end.
            BaseProductFragment localBaseFragment = fragments.get(itemId);

            currentFragment.onHistoryToggled(false);

            // The old page is capped at STARTED and the new page allowed to reach RESUMED, so only
            // the visible fragment is resumed.
            ft.setMaxLifecycle(currentFragment, Lifecycle.State.STARTED);
            ft.setMaxLifecycle(localBaseFragment, Lifecycle.State.RESUMED);

            animateFragmentSwitch(localBaseFragment, ft);

            ft.hide(currentFragment);
            ft.show(localBaseFragment);
            ft.commitNowAllowingStateLoss();

            // The products list is refreshed with mode 2 on entry; any other page is told its
            // history view is toggled on.
            if (localBaseFragment instanceof ProductsListFragment) {
                localBaseFragment.onItemRefreshed(true, 2);

            } else {
                localBaseFragment.onHistoryToggled(true);
            }

            previousFragment = currentFragment;
            currentFragment = localBaseFragment;

        } catch (Exception e) {
            Log.e(TAG, "Exception when switching fragments", e);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // While the current fragment reports a pending update, back presses are ignored;
            // otherwise the exit dialog built in initAfterCreate is shown.
            if (currentFragment != null && currentFragment.hasPendingUpdate()) {
                return;
            }

            exitDialog.show();

        } catch (Exception e) {
            DebugUtils.logErrorWithMessage(e, DebugUtils.buildPrefix("Exception "), TAG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        // Keeps the screen on from the start; showWebShopFragment clears this flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (VariantConfig.getInstance().getBoolean("ALLOW_DEMO_SCREENSHOTS")) {
            toolbarLogo = findViewById(R.id.toolbar_logo);
            toolbarLogo.setOnClickListener(this::onLogoClick);
        }

        try {
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);

            int wakeLockType = PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;

            // The static lock is created only once. It is acquired with a timeout of 60 *
            // 1,000,000 ms, which is 1000 minutes, and only when not already held; a lock that is
            // already held only logs an error.
            if (wakeLock == null)
                wakeLock = pm.newWakeLock(wakeLockType, "TicketAppMain::MainWLTag");

            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(60 * 1000000L);

            } else {
                Log.e(TAG, "Acquiring a lock failed");
            }

        } catch (Exception e) {
            DebugUtils.logErrorWithMessage(e, DebugUtils.buildPrefix("Acquiring power manager for a lock failed. "), TAG);

        }

        bottomNavigation = findViewById(R.id.bottom_navigation);

        reloadButtonLayout = findViewById(R.id.reload_button);
        alertButtonLayout = findViewById(R.id.alert_button);

        fragmentContainer = findViewById(R.id.container);

        android.support.v4.media.session.u.U(this);

        bottomNavigation.setOnNavigationItemSelectedListener(new MainActivityNavListener(this));

        Intent intent = getIntent();

        boolean languageChanged = false;

        if (intent != null) {
            // FAST_LOGIN must be read here, because initAfterCreate passes this field to the view
            // model.
            fastLogin = intent.getBooleanExtra("FAST_LOGIN", false);
            languageChanged = intent.getBooleanExtra("LANGUAGE_CHANGE_RESTART", false);
        }

        BrightnessHelper.getInstance().loadCurrentBrightness(this);

        // The window is secure by default, which blocks screenshots on every tab until the map tab
        // or the logo gesture clears the flag.
        if (!screenshotsEnabled) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                Log.e(TAG, "Could not set window flags", e);
            }
        }

        if (reloadButtonLayout != null) {
            // The reload button asks the map fragment, when it exists, to reload through
            // onPurchaseUpdated.
            reloadButtonLayout.setOnClickListener(v -> {
                BaseProductFragment fragment =  getMapFragment();

                if (fragment != null) {
                    fragment.onPurchaseUpdated();
                }
            });
        }

        if (alertButtonLayout != null) {
            alertButtonLayout.setOnClickListener(new RestrictedDataDialogOpener(this));
        }

        // Subscribe to purchase completion event
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseCompletedReceiver,
                new IntentFilter("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED"));

        receivers.add(purchaseCompletedReceiver);

        // Subscribe to refresh ticket
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshTicketReceiver,
                new IntentFilter("ProductsListFragment.ACTION_ON_REFRESH_TICKET"));

        receivers.add(refreshTicketReceiver);

        // Subscribe to reload user info
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadUserReceiver,
                new IntentFilter("RELOAD_USER"));

        receivers.add(reloadUserReceiver);

        // Subscribe to reload WebShop
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadWebShopReceiver,
                new IntentFilter("RELOAD_WEBSHOP"));

        receivers.add(reloadWebShopReceiver);

        LocalBroadcastManager.getInstance(this).registerReceiver(appPinLockReceiver,
                new IntentFilter("APP_PIN_LOCK"));

        receivers.add(appPinLockReceiver);

        if (VariantConfig.getInstance().getBoolean("HIDE_MAIN_TITLE")) {
            LinearLayout twoLines = findViewById(R.id.layout_toolbar_title);
            twoLines.setVisibility(View.INVISIBLE);
        }

        if (intent != null) {
            reloadTransactions = intent.getBooleanExtra("RELOAD_TRANSACTIONS", false);
        }

        // The handler and timeoutRunnable must exist before checkSessionTimeout runs, because a
        // timeout posts the runnable on this handler.
        handler = new Handler(this.getMainLooper());

        FragmentManager fm = getSupportFragmentManager();
        timeoutRunnable = new FragmentStartupRunnable(this, this, fm);

        // A restart caused by a language change skips the session-timeout check.
        if (!languageChanged) {
            checkSessionTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Each receiver is unregistered only if the shared list still holds it, and it is then
            // removed from the list; the first two are also nulled.
            if (purchaseCompletedReceiver != null) {
                // Unregister the broadcast receiver.
                boolean isExisted = receivers.contains(purchaseCompletedReceiver);

                if (isExisted) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseCompletedReceiver);
                    receivers.remove(purchaseCompletedReceiver);

                    purchaseCompletedReceiver = null;
                }
            }

            if (refreshTicketReceiver != null) {
                // Unregister the broadcast receiver.
                boolean isExisted = receivers.contains(refreshTicketReceiver);

                if (isExisted) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshTicketReceiver);
                    receivers.remove(refreshTicketReceiver);
                    refreshTicketReceiver = null;
                }
            }

            unregisterLocalReceiver(reloadUserReceiver);
            unregisterLocalReceiver(reloadWebShopReceiver);
            unregisterLocalReceiver(appPinLockReceiver);

        } catch (Exception e) {
            Log.e(TAG, "onDestroy unregister Exception", e);
        }

        // viewModel is created in initAfterCreate; if that never ran, this line throws, after the
        // receivers have already been unregistered.
        viewModel.stopReloads();

        clearFragments();

        currentFragment = null;
        previousFragment = null;

        super.onDestroy();
    }

    /**
     * Unregisters a receiver and removes it from the shared list, but only when the list holds it;
     * a null receiver is ignored.
     */
    private void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver != null && receivers.contains(receiver)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receivers.remove(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // For non-virtual users with a configured timeout, the pause time is stored under the same
        // PinLockManager monitor that checkSessionTimeout reads it under.
        if (!VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            synchronized (PinLockManager.getInstance()) {
                LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();

                if (prefs.contains("timeout")) {
                    prefs.putLong("timeStamp", ServerTime.getInstance().now());
                }
            }
        }

        try {
            // Drops this activity as the preferred NFC card-emulation service while paused; errors
            // are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);

                if (adapter != null) {
                    CardEmulation emulation = CardEmulation.getInstance(adapter);
                    emulation.unsetPreferredService(this);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error setting NFC default", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below Android Q the startup runnable is posted 100 ms after each resume; on Q and later,
        // onTopResumedActivityChanged posts it instead, so exactly one of the two paths runs on a
        // given device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Runnable r = new MainStartupRunnable(this);

            Handler handler = new Handler(this.getMainLooper());
            handler.postDelayed(r, 100);
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isTopResumedActivity) {
                Runnable r = new MainStartupRunnable(this);

                Handler handler = new Handler(this.getMainLooper());
                handler.postDelayed(r, 100);
            }
        }
    }

    /**
     * Compares the server time now with the timestamp stored in onPause. For example, a timeout of
     * 5 minutes allows 300,000 ms, so 300,001 ms or more since the pause triggers a restart.
     * Virtual users and users with no timeout stored are never timed out.
     */
    public void checkSessionTimeout() {
        boolean restart = false;

        if (!VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            synchronized (PinLockManager.getInstance()) {
                LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();

                if (prefs.contains("timeout")) {
                    long previoiusTimeStamp = prefs.getLong("timeStamp", 0);
                    long timeout = prefs.getInt("timeout", 0);// in minutes
                    long currentTime = ServerTime.getInstance().now();
                    long diff = currentTime - previoiusTimeStamp;

                    if (diff > (timeout * 60 * 1000)) {
                        restart = true;
                    }
                }
            }

            // On timeout, any PIN dialog is removed, all pending handler work is dropped, and the
            // timeout runnable is posted 500 ms later.
            if (restart) {
                dismissPinDialog();

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(timeoutRunnable, 500);
            }
        }
    }

    /**
     * Registers the optional pages. Service info needs the SHOW_SERVICE_INFO flag and a non-empty
     * shop country; the map needs SHOW_MAP_VIEW and a non-empty signed header, which it receives
     * as target_url. The account page is the virtual-user or the native settings fragment. Pages
     * already in the registry are not added twice.
     */
    public void setupOptionalFragments() {
        BaseProductFragment fragment;

        Fragment fragmentFound;

        String urlText;

        if (VariantConfig.getInstance().getBoolean("SHOW_SERVICE_INFO")) {
            urlText = ShopFacade.getInstance().getShopCountry();

            if (urlText != null && urlText.length() > 0) {
                fragment = fragments.get(R.id.menu_info);

                if (fragment == null) {
                    urlText = ShopFacade.getInstance().getShopCountry();

                    if (urlText != null && urlText.length() > 0) {
                        ServiceInfoFragment infoFragment = new ServiceInfoFragment();
                        infoFragment.setPageIndex(R.id.menu_info);
                        fragments.put(infoFragment.getPageIndex(), infoFragment);
                        infoFragment.setListener(webShopListener);

                        addFragment(infoFragment, "fragmentServiceInfo");
                    }
                }

                // The menu item is made visible whenever the condition holds, even if the fragment
                // was already registered.
                MenuItem infoItem = bottomNavigation.getMenu().findItem(R.id.menu_info);
                infoItem.setVisible(true);
            }
        }

        if (VariantConfig.getInstance().getBoolean("SHOW_MAP_VIEW")) {
            String mapUrl = ShopFacade.getInstance().getSignedHeader();

            if (mapUrl != null && mapUrl.length() > 0) {
                fragment = getMapFragment();

                if (fragment == null) {
                    fragment = new MapWebFragment();
                    Bundle bundle = new Bundle();

                    String arg = ShopFacade.getInstance().getSignedHeader();

                    if (arg != null && arg.length() > 0) {
                        bundle.putString("target_url", arg);

                        fragment.setArguments(bundle);
                        fragment.setPageIndex(R.id.menu_map);
                        fragments.put(fragment.getPageIndex(), fragment);

                        addFragment(fragment, "fragmentMap");

                    }
                }

                MenuItem infoItem = bottomNavigation.getMenu().findItem(R.id.menu_map);
                infoItem.setVisible(true);
            }
        }

        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            fragmentFound = fragments.get(R.id.menu_account);

            if (fragmentFound == null) {
                fragment = new VirtualUserSettingsFragment();
                fragment.setPageIndex(R.id.menu_account);
                fragments.put(fragment.getPageIndex(), fragment);
                addFragment(fragment, "fragmentSettings");
            }

        } else {
            fragmentFound = fragments.get(R.id.menu_account);

            if (fragmentFound == null) {
                fragment = new NativeSettingsFragment();

                fragment.setPageIndex(R.id.menu_account);
                fragments.put(fragment.getPageIndex(), fragment);
                addFragment(fragment, "fragmentSettings");
            }
        }
    }

    /**
     * Does nothing below API 26. The channel id must match the one used by showTicketNotification;
     * importance is lowered to LOW before the channel is registered, and sound, vibration and
     * lights are turned off.
     */
    private void createNotificationChannel2() {
        CharSequence name;
        String description;

        int importance;
        NotificationChannel channel;
        NotificationManager manager;

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ProductsChannel";
            name = getString(R.string.app_name);
            description = "";

            importance = NotificationManager.IMPORTANCE_DEFAULT;

            channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            // Disable notification sound and vibration
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the item's position in the bottom menu; an unknown id or a missing navigation view
     * gives 0, which counts as the first position for animation.
     */
    private int getMenuPosition(int menuId) {
        BottomNavigationView navigationView = bottomNavigation;

        if (navigationView == null) {
            return 0;
        }

        Menu menu = navigationView.getMenu();

        int MenuSize;

        MenuSize = menu.size();

        for (int x = 0; x < MenuSize; x++) {
            MenuItem item = menu.getItem(x);
            if (item.getItemId() == menuId) {
                return x;
            }
        }

        return 0;
    }

    // Get fragment associated index menu item
    private BaseProductFragment getMapFragment() {
        return fragments.get(R.id.menu_map);
    }

    final BaseProductFragment getProductsFragment() {
        return fragments.get(R.id.menu_products);
    }

    final BaseProductFragment getShopFragment() {
        return fragments.get(R.id.menu_shop);
    }

    /**
     * Adds a page hidden and capped at STARTED. The commit is asynchronous, unlike the commitNow
     * calls used for the shop and products pages.
     */
    private void addFragment(BaseProductFragment frag, String name) {
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, frag, name);
        fragmentTransaction.setMaxLifecycle(frag, Lifecycle.State.STARTED);
        fragmentTransaction.hide(frag);

        fragmentTransaction.commitAllowingStateLoss();
    }

    private Dialog createExitDialog() {
        Dialog exitDialog = new Dialog(this, R.style.AppCompatDialogStyle);

        // requestFeature must come before setContentView below; failures here are ignored, and the
        // dialog is still built.
        try {
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        } catch (Exception e) {

        }

        exitDialog.setContentView(R.layout.dialog_app_exit);

        TextView txtTitle = exitDialog.findViewById(R.id.exit_header);
        TextView txtMessage = exitDialog.findViewById(R.id.exit_message);

        txtTitle.setText(R.string.close_application);
        txtMessage.setText(R.string.dlg_exit_message);

        Button btnCancel = exitDialog.findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(new DismissDialogClickListener(this, exitDialog));

        Button btnOk = exitDialog.findViewById(R.id.buttonOk);
        btnOk.setText(getResources().getString(R.string.dlg_exit_title));
        btnOk.setOnClickListener(new DialogDismissListener(this, exitDialog));

        return exitDialog;
    }

    /**
     * Removes every DialogFragment tagged "AppPinDialog" at once, so none is left when the timeout
     * runnable is posted.
     */
    public synchronized void dismissPinDialog() {
        FragmentManager fm;
        List fragments;

        fm = getSupportFragmentManager();
        fragments = fm.getFragments();

        for (Object fragment1 : fragments) {
            Fragment fragment = (Fragment) fragment1;

            if (fragment instanceof DialogFragment) {
                String tag = fragment.getTag();

                if (tag != null && tag.equals("AppPinDialog")) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();

                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Update the language context made by selected language
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            PurchaseHelper.initPicasso(this);

            ImageView imageView = findViewById(R.id.mainBackgroundImage);

            if (!VariantConfig.getInstance().getBoolean("HIDE_BACKGROUND")) {
                PurchaseHelper.loadLocalImage(this, imageView, "background_main", 3);
            }

        } catch (Exception e) {
            Log.e(TAG, "exception in reloading bg", e);
        }

        LocationFinder.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocationFinder.getInstance().pause();
    }

    /**
     * Detaches WebPageFragment callbacks, tells every registered fragment to stop loading, empties
     * the registry, and removes all views from the container.
     */
    public void clearFragments() {
        BaseProductFragment fragment;

        for (int i = 0; i < fragments.size(); i++) {
            fragment = fragments.valueAt(i);

            if (fragment instanceof WebPageFragment) {
                ((WebPageFragment) fragment).setCallback(null);
            }

            if (fragment != null) {
                fragment.onStopLoading();
            }
        }

        fragments.clear();

        fragmentContainer.removeAllViews();
    }
}
