package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.fragments.ShopFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.checkout.PurchaseObject;
import host.AndroidKeyStoreProvider;
import mainscreen.MainSession;
import testing.TestBackend;
import testing.Variant;

/** The native shop list (off in this variant), as the main screen's shop tab once switched on: categories, their
 * products with prices, a product to the purchase. */
@RunWith(RobolectricTestRunner.class)
public class NativeShopTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @Rule
    public final TestRule ownRequests = TestBackend.ownRequests();

    @After
    public void variantDefault() {
        Variant.set("NATIVE_SHOP", false);
    }

    @Test
    public void chosenProductGoesToThePurchase() {
        Variant.set("NATIVE_SHOP", true);
        ActivityController<MainActivity> controller = MainSession.main("demo@example.com", "demo1234");
        MainActivity main = controller.get();
        main.findViewById(R.id.menu_shop).performClick();
        MainSession.idle();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.isVisible() && f instanceof ShopFragment) shop = (ShopFragment) f;
        assertNotNull(shop);
        RecyclerView list = shop.getView().findViewById(R.id.shop_recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2, 20000);

        row(list, "Tickets").performClick();
        assertEquals("Tickets", ((TextView) shop.getView().findViewById(R.id.shop_category_heading)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, "Single ticket")).contains("3 €"));
        row(list, "Single ticket").performClick();

        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("P1", ((PurchaseObject) purchase.getSerializableExtra("PURCHASEOBJECT")).getMainProduct().getId());
        assertEquals("Single ticket", ((PurchaseObject) purchase.getSerializableExtra("PURCHASEOBJECT")).getMainProduct().getTitle());

        // back from the product: the category's whole list, and the heading up to the top level
        controller.pause().stop().restart().start().resume();
        MainSession.idle();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3, 20000);
        shop.getView().findViewById(R.id.shop_main_heading).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, "Rides on demand");
        assertEquals(View.GONE, shop.getView().findViewById(R.id.shop_main_heading).getVisibility());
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
