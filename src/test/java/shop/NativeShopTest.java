package shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.fragments.ShopFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.Response;
import testing.TestBackend;

/** The native shop list (off in this variant), hosted on its own: categories, their products, a product to the purchase. */
@RunWith(RobolectricTestRunner.class)
public class NativeShopTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void chosenProductGoesToThePurchase() {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null, 20000);
        AtomicReference<Response> login = new AtomicReference<>();
        ShopFacade.getInstance().requestWithParams(r -> { login.set(r); return true; }, "demo@example.com", "demo1234", null);
        TestBackend.await(() -> login.get() != null, 20000);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        ShopFragment shop = new ShopFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        RecyclerView list = shop.getView().findViewById(R.id.shop_recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2, 20000);

        row(list, "Tickets").performClick();
        assertEquals("Tickets", ((TextView) shop.getView().findViewById(R.id.shop_category_heading)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, "Single ticket").performClick();

        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null, 20000);
        Intent purchase = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("P1", ((PurchaseObject) purchase.getSerializableExtra("PURCHASEOBJECT")).getMainProduct().getId());
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }
}
