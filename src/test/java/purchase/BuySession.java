package purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.Response;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** Logs in as LoginFragment/LoadingStartFragment do and loads products as the web shop does. */
public final class BuySession {

    private BuySession() {
    }

    public static void login(String user, String password) {
        AndroidKeyStoreProvider.install(); // AcceptPurchaseActivity opens the device key store
        Response[] reply = new Response[1];
        ShopFacade.getInstance().fetchServerInfo(r -> { reply[0] = r; return false; }, "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        reply[0] = null;
        ShopFacade.getInstance().requestWithParams(r -> { reply[0] = r; return false; }, user, password, null);
        TestBackend.await(() -> reply[0] != null, 20000);
        assertTrue(reply[0].getStatus(), reply[0].isAccepted());
        // the new PIN as EnterNewPinFragment stores it
        ShopFacade.getInstance().setSessionKey("1234");
    }

    /** Waits while the app's clock runs (its polls are delayed posts). */
    public static void await(BooleanSupplier condition) {
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 20000);
    }

    /**
     * Lets the requests in flight deliver their replies before a test ends: HttpRequestTask holds one lock for the
     * request in flight until its reply is handled on the main looper, and a reply dropped with the test's looper
     * would hold it for every later test of the sandbox.
     */
    public static void settle() {
        try {
            java.lang.reflect.Field f = app.cache.HttpRequestTask.class.getDeclaredField("requestLock");
            f.setAccessible(true);
            java.util.concurrent.Semaphore lock = (java.util.concurrent.Semaphore) f.get(null);
            int[] free = {0};
            TestBackend.await(() -> (free[0] = lock.availablePermits() > 0 ? free[0] + 1 : 0) >= 10, 20000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message of the app's showing message dialog (MessageDialogFragment), or null. */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(net.payiq.otksamara.R.id.text_message) == null)
            return null;
        return ((android.widget.TextView) d.findViewById(net.payiq.otksamara.R.id.text_message)).getText().toString();
    }

    public static PurchaseObject load(String... ids) {
        PurchaseObject[] out = new PurchaseObject[1];
        ShopFacade.getInstance().getReportStore().loadProducts(new ArrayList<>(Arrays.asList(ids)), (po, r) -> { out[0] = po; return true; });
        TestBackend.await(() -> out[0] != null, 20000);
        return out[0];
    }
}
