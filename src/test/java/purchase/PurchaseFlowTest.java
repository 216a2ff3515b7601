package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.AcceptPurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment.ProcessingPaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import app.model.ConsumerAccount;
import stubs.Backend;
import stubs.Payments;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    private static final String BUYER = "buyer@example.com";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** Product → PurchaseActivity → PIN → order submitted, payment page shown; paid from test code → ticket and broadcast. */
    @Test
    public void buyTicketAndPay() {
        BuySession.login(BUYER, "buyer1234");
        int before = backend.payments().size();
        Intent[] completed = new Intent[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = intent;
            }
        }, new IntentFilter("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED"));

        ProcessingPaymentActivity processing = startPayment(BuySession.load("P1"));
        TestBackend.await(() -> backend.payments().size() > before, 20000);
        Map<String, Object> payment = backend.payments().get(backend.payments().size() - 1);
        assertEquals(BUYER, payment.get("consumer"));
        TestBackend.await(() -> processing.findViewById(R.id.webContainer).getVisibility() == android.view.View.VISIBLE, 20000);

        assertTrue(Payments.markPaid(backend, (String) payment.get("id")));
        BuySession.await(() -> completed[0] != null);
        assertEquals(Activity.RESULT_OK, completed[0].getIntExtra("PurchaseResultState", 0));
        List<Map<String, Object>> txs = backend.transactions(BUYER);
        assertEquals("accept", txs.get(txs.size() - 1).get("status"));
    }

    /** A product with variants: the variants are fetched, the first option preselected, another picked in the option dialog. */
    @Test
    public void variantOptionPicksTheProduct() {
        BuySession.login(BUYER, "buyer1234");
        PurchaseObject zones = BuySession.load("P6");
        assertEquals(3, zones.getProducts().size()); // P6 and its variant_products, fetched after it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("PURCHASEOBJECT", zones);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        android.view.ViewGroup options = purchase.findViewById(R.id.variantOptionsLayout);
        assertEquals(1, options.getChildCount());
        assertEquals("Zone ticket A", ((TextView) purchase.findViewById(R.id.shop_detail_name)).getText().toString());

        options.getChildAt(0).performClick();
        BuySession.await(() -> purchase.getSupportFragmentManager().findFragmentByTag("options") != null);
        android.widget.ListView list = ((androidx.fragment.app.DialogFragment) purchase.getSupportFragmentManager()
                .findFragmentByTag("options")).getDialog().findViewById(R.id.list);
        list.performItemClick(null, 1, 1);
        assertEquals("Zone ticket AB", ((TextView) purchase.findViewById(R.id.shop_detail_name)).getText().toString());
        assertTrue(((TextView) purchase.findViewById(R.id.shop_detail_price)).getText().toString().contains("4"));
        assertTrue(purchase.findViewById(R.id.purchaseButton).isEnabled());
    }

    /** The stand-in never pays; leaving the payment page ends the purchase unpaid with the code's message. */
    @Test
    public void unpaidPurchaseEndsWhenLeft() {
        BuySession.login(BUYER, "buyer1234");
        int before = backend.payments().size();
        ProcessingPaymentActivity processing = startPayment(BuySession.load("P1"));
        BuySession.await(() -> processing.findViewById(R.id.webContainer).getVisibility() == android.view.View.VISIBLE);
        assertEquals(before + 1, backend.payments().size());
        processing.onBackPressed();
        BuySession.await(() -> shadowOf(processing).getResultIntent() != null);
        String message = processing.getString(R.string.cancel_purchase_message);
        assertEquals(-666, shadowOf(processing).getResultCode());
        assertEquals(message, shadowOf(processing).getResultIntent().getStringExtra("PURCHASE_MESSAGE"));
        assertEquals(Boolean.FALSE, backend.payments().get(before).get("paid"));

        shadowOf(lastPurchase).receiveResult(processing.getIntent(), -666, shadowOf(processing).getResultIntent());
        BuySession.await(() -> message.equals(BuySession.dialogText()));
    }

    /** Three wrong PINs on the purchase confirmation end in the log-out message and the PIN renewal / login. */
    @Test
    public void threeWrongPinsLogOut() {
        BuySession.login(BUYER, "buyer1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("PURCHASEOBJECT", BuySession.load("P1"));
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        purchase.findViewById(R.id.purchaseButton).performClick();
        Intent accept = shadowOf(purchase).getNextStartedActivityForResult().intent;
        AcceptPurchaseActivity pin = Robolectric.buildActivity(AcceptPurchaseActivity.class, accept).setup().get();
        EditText pinEdit = pin.findViewById(R.id.pinEdit);
        pinEdit.setText("9999");
        assertEquals("Wrong PIN. Failed attempts: 1/3", ((TextView) pin.findViewById(R.id.txtWarning)).getText().toString());
        pinEdit.setText("9999");
        pinEdit.setText("9999");
        BuySession.await(() -> pin.getString(R.string.dlg_pin_logout_message).equals(BuySession.dialogText()));
        assertTrue(!pin.isFinishing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        BuySession.await(() -> shadowOf(pin).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult renew = shadowOf(pin).getNextStartedActivityForResult();
        assertEquals(4128, renew.requestCode);
        shadowOf(pin).receiveResult(renew.intent, Activity.RESULT_CANCELED, null);
        Intent start = shadowOf(pin).getNextStartedActivity();
        assertEquals(net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(7, start.getIntExtra("appStartActivityNextStage", 0));
        assertTrue(pin.isFinishing());
    }

    /** An invoice purchase asks to sign the invoice first, then shows the signing page. */
    @Test
    public void invoicePurchaseAsksToSign() {
        BuySession.login("biller@example.com", "biller1234");
        ProcessingPaymentActivity processing = startPayment(BuySession.load("P1"));
        BuySession.await(() -> processing.getString(R.string.dlg_iqbilling_sign_need_message).equals(BuySession.dialogText()));
        Map<String, Object> payment = backend.payments().get(backend.payments().size() - 1);
        assertEquals("biller@example.com", payment.get("consumer"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        BuySession.await(() -> processing.findViewById(R.id.webContainer).getVisibility() == android.view.View.VISIBLE);
    }

    /** The order errors the code maps to its messages (no money, invalid product, method error, no reservation). */
    @Test
    public void orderErrorsShowTheirMessages() {
        BuySession.login(BUYER, "buyer1234");
        assertEquals(R.string.details_dlg_buy_no_money_message, failedOrder("IQ_BONUS", "P2"));
        assertEquals(R.string.details_dlg_invalid_product_message, failedOrder("CREDITCARD", "P3"));
        assertEquals(R.string.error_in_payment_method, failedOrder("MASTERPASS", "P1")); // not a method of the merchant
        assertEquals(R.string.details_dlg_buy_account_no_reservation_message, failedOrder("IQ_BILLING", "P1"));
    }

    /** The bonus account is the backend's own: the order is accepted at once and its price taken off the balance. */
    @Test
    public void bonusPurchaseIsPaidAtOnce() {
        BuySession.login("bonus@example.com", "bonus1234");
        Map<String, Object> bonus = (Map<String, Object>) ((List<Object>) backend.consumer("bonus@example.com").get("consumer_account")).get(0);
        double left = ((Number) bonus.get("left")).doubleValue();
        ProcessingPaymentActivity processing = pay("IQ_BONUS", "P1");
        assertEquals(Activity.RESULT_OK, shadowOf(processing).getResultIntent().getIntExtra("PurchaseResultState", 0));
        List<Map<String, Object>> txs = backend.transactions("bonus@example.com");
        assertEquals("accept", txs.get(txs.size() - 1).get("status"));
        assertEquals(left - 3.0, ((Number) bonus.get("left")).doubleValue(), 0.001);
    }

    /** The consumer flag DEBUG_1 switches on the app's remote log: a flagged buyer's purchase lines reach the logger, an unflagged one's don't. */
    @Test
    public void flaggedConsumerSendsItsLog() {
        BuySession.login("bonus@example.com", "bonus1234");
        pay("IQ_BONUS", "P1");
        BuySession.login("debug@example.com", "debug1234");
        pay("IQ_BONUS", "P1");
        // after its first post, the log sends what it collects on a 10-minute timer once 10 minutes have passed since that post
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        TestBackend.await(() -> backend.logs().stream().anyMatch(l -> "debug@example.com".equals(l.get("login_identity"))
                && "received_transactions".equals(l.get("tag"))), 20000);
        assertTrue(backend.logs().stream().noneMatch(l -> "bonus@example.com".equals(l.get("login_identity"))));
    }

    /** ProcessingPaymentActivity with the extras PurchaseActivity passes, run until it ends. */
    private static ProcessingPaymentActivity pay(String accountType, String product) {
        ConsumerAccount account = null;
        for (Object o : ShopFacade.getInstance().getSettings().getItemList())
            if (accountType.equals(((ConsumerAccount) o).getType()))
                account = (ConsumerAccount) o;
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), ProcessingPaymentActivity.class);
        pay.putExtra("SELECTED_ACCOUNT", account);
        pay.putExtra("SELECTED_PRODUCTS", BuySession.load(product).getMainProduct());
        ProcessingPaymentActivity processing = Robolectric.buildActivity(ProcessingPaymentActivity.class, pay).setup().get();
        BuySession.await(() -> shadowOf(processing).getResultIntent() != null);
        return processing;
    }

    /** The resource id of the message a failed order ends with. */
    private static int failedOrder(String accountType, String product) {
        ProcessingPaymentActivity processing = pay(accountType, product);
        assertEquals(-666, shadowOf(processing).getResultCode());
        String message = shadowOf(processing).getResultIntent().getStringExtra("PURCHASE_MESSAGE");
        for (int id : new int[] {R.string.details_dlg_buy_no_money_message, R.string.details_dlg_invalid_product_message,
                R.string.error_in_payment_method, R.string.details_dlg_buy_account_no_reservation_message})
            if (processing.getString(id).equals(message))
                return id;
        throw new AssertionError("message: " + message);
    }

    private static PurchaseActivity lastPurchase;

    static ProcessingPaymentActivity startPayment(PurchaseObject purchase) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("PURCHASEOBJECT", purchase);
        ActivityController<PurchaseActivity> pc = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        PurchaseActivity purchaseActivity = pc.get();
        lastPurchase = purchaseActivity;
        assertEquals("Single ticket", ((TextView) purchaseActivity.findViewById(R.id.shop_detail_name)).getText().toString());
        assertTrue(((TextView) purchaseActivity.findViewById(R.id.shop_detail_price)).getText().toString().contains("3"));
        assertTrue(purchaseActivity.findViewById(R.id.purchaseButton).performClick());

        Intent accept = shadowOf(purchaseActivity).getNextStartedActivityForResult().intent;
        assertEquals(AcceptPurchaseActivity.class.getName(), accept.getComponent().getClassName());
        AcceptPurchaseActivity acceptActivity = Robolectric.buildActivity(AcceptPurchaseActivity.class, accept).setup().get();
        ((EditText) acceptActivity.findViewById(R.id.pinEdit)).setText("1234");
        assertTrue(acceptActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(acceptActivity).getResultCode());

        shadowOf(purchaseActivity).receiveResult(accept, Activity.RESULT_OK, null);
        Intent pay = shadowOf(purchaseActivity).getNextStartedActivityForResult().intent;
        assertEquals(ProcessingPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getSerializableExtra("SELECTED_ACCOUNT"));
        return Robolectric.buildActivity(ProcessingPaymentActivity.class, pay).setup().get();
    }
}
