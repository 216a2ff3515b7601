package ride;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import android.content.Intent;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.Response;
import testing.TestBackend;

/** Logs in as the app's LoginFragment does and loads a product as the web shop does before it opens a ride wizard. */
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
}
