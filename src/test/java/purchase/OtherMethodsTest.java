package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.AddConsumerAccountActivity;
import net.valdeza.turunjoukkoliikenne.activities.AddPaymentMethodActivity;
import net.valdeza.turunjoukkoliikenne.activities.PhoneChangeActivity;
import net.valdeza.turunjoukkoliikenne.activities.RePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment.ProcessingPaymentActivity;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ShopFacade;
import app.model.AccountList;
import app.model.ConsumerAccount;
import app.model.Product;
import app.model.Response;
import stubs.Backend;
import stubs.Payments;
import testing.TestBackend;

/** Operator billing, app payments and the receipt_url receipt, with a consumer holding such accounts. */
@RunWith(RobolectricTestRunner.class)
public class OtherMethodsTest {

    private static final String MOBILE = "mobile@example.com";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** Operator billing for a consumer without a phone number asks for one first (PhoneChangeActivity), then adds. */
    @Test
    public void operatorAccountAsksForPhoneFirst() {
        BuySession.login(MOBILE, "mobile1234");
        AddConsumerAccountActivity chooser = Robolectric.buildActivity(AddConsumerAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddConsumerAccountActivity.class)).setup().get();
        ViewGroup rows = chooser.findViewById(R.id.addPaymentMethodLayout);
        String name = PaymentResources.getInstance().getAccountName("OPERATOR", chooser);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.add_account_titleView)).getText().toString()))
                rows.getChildAt(i).performClick();
        BuySession.await(() -> chooser.getString(R.string.phone_for_operator_payments).equals(BuySession.dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        ShadowActivity.IntentForResult phone = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(PhoneChangeActivity.class.getName(), phone.intent.getComponent().getClassName());
        assertEquals(999, phone.requestCode);

        shadowOf(chooser).receiveResult(phone.intent, Activity.RESULT_OK, null);
        Intent add = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(AddPaymentMethodActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("OPERATOR", add.getStringExtra("CARD_TYPE"));
    }

    /** An operator purchase GETs the returned url, then polls (and GETs again) until the payment is paid. */
    @Test
    public void operatorPurchaseCallsBackAndPolls() {
        BuySession.login(MOBILE, "mobile1234");
        int before = backend.payments().size();
        ProcessingPaymentActivity processing = pay("OPERATOR").get();
        BuySession.await(() -> backend.payments().size() > before && fetched(last()) >= 2);
        assertEquals(MOBILE, last().get("consumer"));
        assertEquals(null, shadowOf(processing).getResultIntent());

        assertTrue(Payments.markPaid(backend, (String) last().get("id")));
        BuySession.await(() -> shadowOf(processing).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(processing).getResultCode());
    }

    /** No Pivo app: the app offers the store search for it; afterwards the purchase ends unpaid. */
    @Test
    public void appPaymentWithoutAppOffersStore() {
        BuySession.login(MOBILE, "mobile1234");
        ProcessingPaymentActivity processing = pay("PIVO").get();
        BuySession.await(() -> processing.getString(R.string.pivo_not_installed_install_now).equals(BuySession.dialogText()));
        assertTrue(((String) last().get("url")).startsWith("pivo://"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        Intent store = shadowOf(processing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/search?q=pivo&c=apps", store.getDataString());
        BuySession.await(() -> shadowOf(processing).getResultIntent() != null);
        assertEquals(-666, shadowOf(processing).getResultCode());
        assertEquals(Boolean.FALSE, last().get("paid"));
    }

    /** The MobilePay app is opened, the timeout page shown while polling; its return link reaches the activity. */
    @Test
    public void appPaymentOpensAppAndReturns() {
        ComponentName bank = new ComponentName("test.bank", "test.bank.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mobilepay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(bank);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(bank, filter);

        BuySession.login(MOBILE, "mobile1234");
        ActivityController<ProcessingPaymentActivity> controller = pay("PH_MOBILEPAY");
        ProcessingPaymentActivity processing = controller.get();
        BuySession.await(() -> shadowOf(processing).peekNextStartedActivity() != null);
        Intent app = shadowOf(processing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(last().get("url"), app.getDataString());
        assertTrue(app.getDataString().endsWith("&return=ticketpayreturn://PH_MOBILEPAY"));
        BuySession.await(() -> processing.findViewById(R.id.timeouttitle) != null);
        assertEquals(processing.getString(R.string.waiting_for_mobilepay_app),
                ((TextView) processing.findViewById(R.id.timeouttitle)).getText().toString());

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ticketpayreturn://PH_MOBILEPAY?SessionToken=s1"));
        assertEquals(ProcessingPaymentActivity.class.getName(),
                processing.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        controller.newIntent(back);
        assertEquals(View.GONE, processing.findViewById(R.id.webContainer).getVisibility());
        assertEquals(View.VISIBLE, processing.findViewById(R.id.progressLayout).getVisibility());

        assertTrue(Payments.markPaid(backend, (String) last().get("id")));
        BuySession.await(() -> shadowOf(processing).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(processing).getResultCode());
    }

    /** A ticket with a receipt_url: the receipt button opens it in the browser. */
    @Test
    public void receiptUrlOpensBrowser() {
        BuySession.login(MOBILE, "mobile1234");
        Response[] reply = new Response[1];
        ShopFacade.getInstance().getSettings().verifyCode(r -> { reply[0] = r; return false; }, "test: tickets", "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        Product ticket = null;
        for (Product p : ((AccountList) reply[0].getResult()).getFlatItems())
            if ("T3001".equals(p.getReceiptNumber()))
                ticket = p;
        assertNotNull(ticket);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RePurchaseActivity.class);
        intent.putExtra("PRODUCT", ticket);
        intent.putExtra("TRANSACTION_ID", "T3001");
        RePurchaseActivity again = Robolectric.buildActivity(RePurchaseActivity.class, intent).setup().get();
        again.findViewById(R.id.open_receipt_button).performClick();
        Intent browser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.getBaseUrl() + "/receipt/T3001", browser.getDataString());
    }

    /** ProcessingPaymentActivity with the extras PurchaseActivity passes, paying P1 with the consumer's account of the type. */
    private static ActivityController<ProcessingPaymentActivity> pay(String accountType) {
        ConsumerAccount account = null;
        for (Object o : ShopFacade.getInstance().getSettings().getItemList())
            if (accountType.equals(((ConsumerAccount) o).getType()))
                account = (ConsumerAccount) o;
        assertNotNull(account);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), ProcessingPaymentActivity.class);
        pay.putExtra("SELECTED_ACCOUNT", account);
        pay.putExtra("SELECTED_PRODUCTS", BuySession.load("P1").getMainProduct());
        return Robolectric.buildActivity(ProcessingPaymentActivity.class, pay).setup();
    }

    private static Map<String, Object> last() {
        return backend.payments().get(backend.payments().size() - 1);
    }

    private static long fetched(Map<String, Object> payment) {
        Object n = payment.get("fetched");
        return n == null ? 0 : ((Number) n).longValue();
    }
}
