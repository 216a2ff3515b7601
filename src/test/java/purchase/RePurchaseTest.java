package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.RePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview.ConsumerGetFileWebViewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class RePurchaseTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** A ticket's feedback link opens RePurchaseActivity; buy again leads to PurchaseActivity, the receipt to the file page with print. */
    @Test
    public void buyAgainAndReceipt() {
        BuySession.login("demo@example.com", "demo1234");
        Response[] reply = new Response[1];
        ShopFacade.getInstance().getSettings().verifyCode(r -> { reply[0] = r; return false; }, "test: tickets", "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        Product ticket = null;
        for (Product p : ((AccountList) reply[0].getResult()).getFlatItems())
            if ("T1001".equals(p.getReceiptNumber()))
                ticket = p;
        assertNotNull(ticket);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RePurchaseActivity.class);
        intent.putExtra("PRODUCT", ticket);
        intent.putExtra("TRANSACTION_ID", "T1001");
        RePurchaseActivity again = Robolectric.buildActivity(RePurchaseActivity.class, intent).setup().get();
        assertEquals("Single ticket", ((TextView) again.findViewById(R.id.shop_detail_name)).getText().toString());

        again.findViewById(R.id.open_receipt_button).performClick();
        Intent receipt = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(ConsumerGetFileWebViewActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("receipt:T1001", receipt.getStringExtra("FILE_ID"));
        ConsumerGetFileWebViewActivity file = Robolectric.buildActivity(ConsumerGetFileWebViewActivity.class, receipt).setup().get();
        BuySession.await(() -> loaded(file).contains("Receipt T1001"));
        assertEquals(View.VISIBLE, file.findViewById(R.id.print_button).getVisibility());

        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.repurchase_button).performClick();
        BuySession.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent buy = shadowOf(again).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, buy).setup().get();
        assertEquals("Single ticket", ((TextView) purchase.findViewById(R.id.shop_detail_name)).getText().toString());
        assertTrue(purchase.findViewById(R.id.purchaseButton).isEnabled());
    }

    private static String loaded(android.app.Activity activity) {
        WebView web = find(activity.getWindow().getDecorView());
        if (web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null)
            return web == null || shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static WebView find(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }
}
