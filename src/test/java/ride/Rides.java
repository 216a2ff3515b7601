package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.Response;
import testing.TestBackend;

/** Logs in as the app's LoginFragment does, loads a product as the web shop does before it opens a ride wizard, and takes a time the wizard offers. */
final class Rides {

    private Rides() {
    }

    static void login() {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null, 20000);
        AtomicReference<Response> reply = new AtomicReference<>();
        ShopFacade.getInstance().requestWithParams(r -> { reply.set(r); return true; }, "demo@example.com", "demo1234", null);
        TestBackend.await(() -> reply.get() != null, 20000);
        if (!reply.get().isAccepted())
            throw new AssertionError("login failed: " + reply.get().getStatusCode());
    }

    /** The intent WebShopFragment.handlePurchase gives the wizard of the product. */
    static Intent wizardIntent(String productId) {
        AtomicReference<PurchaseObject> purchase = new AtomicReference<>();
        ShopFacade.getInstance().getReportStore().loadProducts(new ArrayList<>(Collections.singletonList(productId)),
                (p, r) -> { purchase.set(p); return true; });
        TestBackend.await(() -> purchase.get() != null, 20000);
        Intent intent = new Intent();
        intent.putExtra("PURCHASEOBJECT", purchase.get());
        intent.putExtra("SELECTED_PRODUCTS", purchase.get().getMainProduct());
        return intent;
    }

    /** Takes the first pickup time offered and returns the trip the wizard hands to the purchase screen. */
    static JSONArray pickFirstTime(Activity wizard, ListView times) throws JSONException {
        long first = (Long) times.getAdapter().getItem(0);
        assertTrue(first > System.currentTimeMillis());

        times.getAdapter().getView(0, null, times).findViewById(R.id.selectBtn).performClick();
        Intent purchase = shadowOf(wizard).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        JSONArray trip = ((PurchaseObject) purchase.getSerializableExtra("PURCHASEOBJECT")).getMainProduct()
                .getJsonObject().getJSONArray("location");
        assertEquals(first, app.util.ServerTime.getInstance().parseTime(trip.getJSONObject(0).getString("timestamp")));
        return trip;
    }
}
