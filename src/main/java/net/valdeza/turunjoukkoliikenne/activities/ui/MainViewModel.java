/*
 * Keeps the product list, login state and reload schedule for the main screen, and decides when
 * cached account data must be reloaded. fetchProduct reads the cached consumer transaction,
 * publishes it through getProductLiveData and passes its AccountList to scheduleFromCacheRules.
 * That method picks the earliest refresh moment among all products and hands the delay to
 * scheduleReload. scheduleReload checks login state, compares the delay with the CacheWindow
 * stored in getCachedStateLiveData, and posts a single UserUpdateTask on reloadHandler, replacing
 * any earlier one. scheduleShopInfoRefresh separately keeps one ForceSkipCacheTask on
 * startHandler, timed by the age of the cached shop info.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cache.ResponseCache;
import app.cache.WebServiceCache;
import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import app.ShopFacade;
import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends ViewModel {

    /**
     * These holders stay null until their getters create them, so other code should always go
     * through the getters rather than the fields.
     */
    private MutableLiveData productLiveData;
    private MutableLiveData loginStateLiveData;
    private MutableLiveData cachedStateLiveData;
    private MutableLiveData fastLoginLiveData;

    /**
     * Set only in onCleared; it only suppresses the 15 s retry for a missing AccountList in
     * scheduleFromCacheRules.
     */
    boolean cleared = false;
    /**
     * Both handlers post to the main looper, so posted tasks can call MutableLiveData.setValue,
     * which must run on the main thread.
     */
    private Handler reloadHandler = new Handler(android.os.Looper.getMainLooper());
    private Handler startHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Guarded by this object's lock; see setReloadInProgress.
     */
    private boolean reloadInProgress = false;
    /**
     * fastLogin reads this flag together with loginPending and loginAttempted, but sets none of
     * them.
     */
    private boolean fastLoginEnabled = false;
    boolean loginPending = false;
    boolean loginAttempted = false;
    /**
     * Set by onCleared and stopReloads; once true, scheduleFromCacheRules and scheduleReload
     * return at once, so no reload task is posted again.
     */
    boolean destroyed = false;
    /**
     * At most one reload task and one shop-info task are tracked; each new schedule cancels the
     * previous one before posting.
     */
    private Runnable pendingReloadTask;
    private Runnable pendingShopInfoTask;
    private Runnable initialLoadTask = new FragmentRefreshTask(this);

    public MainViewModel() {
        super();
        // The first load runs one second after construction, on the main looper.
        startHandler.postDelayed(initialLoadTask, 1000);
    }

    // Written under the view model's lock, read the same way in scheduleFromCacheRules.
    static void setReloadInProgress(MainViewModel viewModel, boolean inProgress) {
        synchronized (viewModel) {
            viewModel.reloadInProgress = inProgress;
        }
    }

    static void reloadFromCache(MainViewModel viewModel) {
        Response response = viewModel.fetchProduct();
        // fetchProduct already publishes a non-null response; this second setValue also publishes
        // null when nothing is cached, and then the shop-info timer starts.
        viewModel.getProductLiveData().setValue(response);
        viewModel.scheduleShopInfoRefresh();
    }

    @Override
    protected void onCleared() {
        cleared = true;
        // Emptying both handlers drops the initial load, any pending reload and the shop-info
        // refresh.
        reloadHandler.removeCallbacksAndMessages(null);
        startHandler.removeCallbacksAndMessages(null);
        destroyed = true;
        reloadHandler.removeCallbacksAndMessages(null);
        startHandler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    /**
     * Unlike onCleared, this leaves cleared false, but destroyed alone blocks every later
     * schedule.
     */
    public void stopReloads() {
        reloadHandler.removeCallbacksAndMessages(null);
        startHandler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    public MutableLiveData getFastLoginLiveData() {
        if (fastLoginLiveData == null) {
            fastLoginLiveData = new MutableLiveData();
        }
        return fastLoginLiveData;
    }

    public void setFastLoginEnabled(Boolean enabled) {
        fastLoginEnabled = enabled;
    }

    public void postLoginState(boolean success) {
        getLoginStateLiveData().setValue(success);
    }

    public MutableLiveData getLoginStateLiveData() {
        if (loginStateLiveData == null) {
            loginStateLiveData = new MutableLiveData();
        }
        return loginStateLiveData;
    }

    public MutableLiveData getCachedStateLiveData() {
        if (cachedStateLiveData == null) {
            cachedStateLiveData = new MutableLiveData();
            // Starts as null, so scheduleReload sees no stored window until its first successful
            // scheduling.
            cachedStateLiveData.setValue(null);  // Initialize with null
        }
        return cachedStateLiveData;
    }

    public MutableLiveData<Response> getProductLiveData() {
        if (productLiveData == null) {
            productLiveData = new MutableLiveData();
        }
        return productLiveData;
    }

    Response fetchProduct() {
        // When nothing is cached this returns null and nothing is published or scheduled.
        Response response = ResponseCache.getConsumerTransaction();
        if (response != null) {
            // The cached result is cast to AccountList; any other type throws ClassCastException
            // here.
            AccountList accounts = (AccountList) response.getResult();
            scheduleFromCacheRules(accounts);
            MainViewModel.this.getProductLiveData().setValue(response);
        }

        return response;
    }

    public void fastLogin() {
        // Sends at most one request per call, and only when all three flags allow it; the request
        // carries the generated id as its reference parameter and asks to skip the cache.
        if (fastLoginEnabled && !loginPending && !loginAttempted) {
            String requestId = android.support.v4.media.session.u.O(
                "login",
                "MainActivity fastLogin"
            );
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("reference", requestId);
            ShopFacade.getInstance().sendConsumerRequest(new PurchaseCallback(this), params, "force_skip_cache", false);
        }
    }

    void scheduleReloadSoon(String description) {
        // The 200 ms delay is still subject to the window check in scheduleReload.
        scheduleReload(200, description);
    }

    final void scheduleFromCacheRules(AccountList accounts) {

        // Returning while a reload runs keeps a reload in progress from being rescheduled on top
        // of itself.
        if (destroyed)				return;

        boolean inProgress;
        synchronized (this) {
            inProgress = reloadInProgress;
        }
        if (inProgress)		return;

        // With no account data, retry from the cache in 15 s unless the model has been cleared.
        if (accounts == null) {
            if (!cleared) {
                scheduleReload(15000, "force_cache");
                return;
            } else {
                return;
            }
        }

        List<Product> products = new ArrayList<Product>();

        products = accounts.getFlatItems();

        long refreshpc  = 0;
        long refreshm   = 0;
        long updateTime = accounts.getTimestamp();
        long nextStamp  = 0;
        long nextRefresh = 0;
        long curTime = ServerTime.getInstance().now();
        // The default is a reload with the cache_rules reason five hours (18,000,000 ms) from now,
        // unless a product needs one sooner.
        long nextTime = curTime + 18000000;
        String refreshReason = "cache_rules";

        FormatUtils.formatDuration(updateTime);
        FormatUtils.formatDuration(curTime);

        // Keeps the earliest positive time over all products, and any candidate that beats the
        // current minimum switches the reason to force_skip_cache. For example, with now at
        // 1,000,000 and one product whose PC refresh time is 1,600,000, nextTime becomes 1,600,000
        // and the delay is 600,000 ms.
        for(int x = 0; x < products.size(); x++)
        {
            Product product = products.get(x);

            // Zero or negative results mean no candidate and are skipped by the > 0 checks below.
            refreshpc = product.getPcRefreshTime(updateTime);
            refreshm = product.getMRefreshTime(updateTime);
            nextRefresh = 0;

            if (product.getRefreshInterval() > 0) {
                nextRefresh = product.getIntervalRefreshTime(updateTime);
            }

            nextStamp = product.getNextTimestamp();

            // The two refresh times count only for products that report having them; the interval
            // time counts only when the interval is positive.
            if (product.hasRefreshTimes()) {
                if ((refreshpc > 0) && (refreshpc < nextTime)) {
                    nextTime = refreshpc;
                    refreshReason = "force_skip_cache";
                    FormatUtils.formatDateTime(refreshpc);
                }

                if ((refreshm > 0) && (refreshm < nextTime)) {
                    nextTime = refreshm;
                    refreshReason = "force_skip_cache";
                    FormatUtils.formatDateTime(refreshm);
                }
            }

            if ((nextRefresh > 0) && (nextRefresh < nextTime)) {
                nextTime = nextRefresh;
                refreshReason = "force_skip_cache";
                FormatUtils.formatDateTime(nextRefresh);
            }

            if ((nextStamp > 0) && (nextStamp < nextTime)) {
                nextTime = nextStamp;
                refreshReason = "force_skip_cache";
                FormatUtils.formatDateTime(nextStamp);
            }
        }

        long waitTime = 18000;

        FormatUtils.formatDateTime(nextTime);
        FormatUtils.formatDateTime(curTime);

        // A time already passed gives a 3 s retry instead of a zero or negative delay.
        if (nextTime > 0) {
            long refreshMs = nextTime - curTime;
            if (refreshMs <= 0) {
                waitTime = 3000;
                FormatUtils.formatDateTime(nextTime);
            } else {
                waitTime = refreshMs;
            }
        }

        FormatUtils.formatDuration(waitTime);

        scheduleReload(waitTime, refreshReason);
    }

    private void scheduleReload(long timeMs, String reason) {

        if (destroyed)							return;
        // An invalid OTP triggers autoLogin instead of a reload, and nothing is posted in that
        // case.
        if (!ShopFacade.getInstance().getSettings().isOtpValid()) {
            Log.e("MainActivityVM", "OTP is broken when reloading transactions");
            ShopFacade.getInstance().getSettings().autoLogin(new FalseResultCallback(this));
            return;
        }
        if (!ShopFacade.getInstance().getSettings().hasPendingState()) {
            Log.e("MainActivityVM", "No user exists when reloading transactions!");
            return;
        }
        final long timeValue = timeMs;

        long curTime = ServerTime.getInstance().now();
        long refTime = curTime + timeValue;
        // Without a stored window the cutoff is one hour ahead: a 600,000 ms delay is posted, but
        // a delay of 3,600,000 ms or more is not.
        long execTime = curTime + 3600000;    //  max execution time

        CacheWindow cached = (CacheWindow) getCachedStateLiveData().getValue();

        if (cached != null) {
            // A stored force_cache key carries that reason over to the new task, and the cutoff
            // becomes the sum of the stored window's startTime and endTime.
            if (cached.key != null) {
                if (cached.key.equals("force_cache")) {
                    reason = "force_cache";
                }

                execTime = cached.startTime + cached.endTime;
            }
        }

        // A reload whose fire time is not before the cutoff leaves the existing schedule
        // untouched.
        if (refTime < execTime) {

            if (pendingReloadTask != null) {
                reloadHandler.removeCallbacks(pendingReloadTask);
                // removeCallbacksAndMessages(null) also drops every other message queued on
                // reloadHandler.
                reloadHandler.removeCallbacksAndMessages(null);
            }

            // The new window is recorded before posting, so the next call compares against it.
            getCachedStateLiveData().setValue(new CacheWindow(this, timeMs, curTime, reason));

            pendingReloadTask = new UserUpdateTask(this, reason);
            reloadHandler.postDelayed(pendingReloadTask, timeMs);
        }
    }

    final void scheduleShopInfoRefresh() {
        Handler handler = startHandler;
        // Cancels the earlier shop-info task, so only one is pending on startHandler.
        if (pendingShopInfoTask != null) {
            handler.removeCallbacks(pendingShopInfoTask);
        }
        ForceSkipCacheTask runnable =
                new ForceSkipCacheTask(this);
        pendingShopInfoTask = runnable;

        Response shopInfo;
        boolean isShown = ShopFacade.getInstance().hasShopInfo();
        long updateTime = 0;

        try {
            shopInfo = (Response) WebServiceCache.getInstance().getObject("shopinfo");

            if (shopInfo != null) {
                updateTime = shopInfo.getLongTimestamp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long serverTime = ServerTime.getInstance().now();
        long refreshInterval = 21600000;
        long diff = serverTime - updateTime;

        // Refresh in 500 ms when the cached info is older than six hours (21,600,000 ms), has a
        // timestamp not in the past, or shop info is not present. Otherwise wait until six hours
        // after the update; info updated two hours ago gives 14,400,000 ms.
        if ((diff > 21600000) || (diff <= 0) || !isShown) {
            refreshInterval = 500;
        } else {
            refreshInterval = (updateTime + 21600000) - serverTime;
        }

        handler.postDelayed(runnable, refreshInterval);
    }
}
