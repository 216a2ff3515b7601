package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Response;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainViewModel;
import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** The local broadcasts MainActivity registers reach it. */
@RunWith(RobolectricTestRunner.class)
public class MainBroadcastsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    private static void send(MainActivity activity, Intent intent) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        MainSession.idle();
    }

    private static int toShop(MainActivity activity) {
        activity.findViewById(R.id.menu_shop).performClick();
        MainSession.idle();
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    @Test
    public void purchaseCompletedAndRefreshTicketShowTheTickets() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.menu_shop, toShop(activity));
        send(activity, new Intent("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED"));
        assertEquals(R.id.menu_products, navigation.getSelectedItemId());
        assertEquals(R.id.menu_shop, toShop(activity));
        send(activity, new Intent("ProductsListFragment.ACTION_ON_REFRESH_TICKET")
                .putExtra("ProductsListFragment.SCROLL_TO_PRODUCTS_ID", true)
                .putExtra("ProductsListFragment.CACHE_POLICY_ID", "cache_rules"));
        assertEquals(R.id.menu_products, navigation.getSelectedItemId());
    }

    @Test
    public void reloadWebShopAndReloadUserReloadThePageAndTheTickets() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        toShop(activity);
        WebView webView = activity.findViewById(R.id.webView);
        int reloads = shadowOf(webView).getReloadInvocations();
        send(activity, new Intent("RELOAD_WEBSHOP"));
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());

        MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        Response before = viewModel.getProductLiveData().getValue();
        send(activity, new Intent("RELOAD_USER"));
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return viewModel.getProductLiveData().getValue() != before;
        }, 20000);
        assertNotSame(before, viewModel.getProductLiveData().getValue());
    }

    @Test
    public void appPinLockSwitchedOffClosesThePinDialog() {
        MainSession.login("demo@example.com", "demo1234");
        PinLockManager.getInstance().enable(RuntimeEnvironment.getApplication(), 0);
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MainSession.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AppPinDialog"));
        PinLockManager.getInstance().disable(activity);
        MainSession.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AppPinDialog"));
    }
}
