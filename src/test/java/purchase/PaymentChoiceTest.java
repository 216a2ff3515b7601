package purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ConsumerAccountsActivity;
import net.valdeza.turunjoukkoliikenne.activities.LoanActivity;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.SelectPaymentPrePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.model.ConsumerAccount;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PaymentChoiceTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** PurchaseActivity's method row → pre-purchase choice → accounts in select mode; the bonus account is picked when it covers the price. */
    @Test
    public void bonusAccountPickedWhenItCoversThePrice() {
        BuySession.login("buyer@example.com", "buyer1234");
        assertEquals("IQ_BONUS", choose("P1").getType()); // 3.00, bonus balance 5.00
        assertEquals("CREDITCARD", choose("P2").getType()); // 8.00: the default account
    }

    /** The bonus account is found also when the server lists it first. */
    @Test
    public void bonusAccountListedFirstIsPicked() {
        List<Object> accounts = (List<Object>) TestBackend.get().consumer("buyer@example.com").get("consumer_account");
        accounts.add(0, accounts.remove(1));
        try {
            BuySession.login("buyer@example.com", "buyer1234");
            assertEquals("IQ_BONUS", choose("P1").getType());
        } finally {
            accounts.add(1, accounts.remove(0));
        }
    }

    /** With no usable account, a method whose licence is not accepted opens the licence page first. */
    @Test
    public void methodWithoutLicenceGoesThroughLicencePage() {
        BuySession.login("adder@example.com", "adder1234");
        PurchaseActivity purchase = purchase("P1");
        SelectPaymentPrePurchaseActivity select = openSelection(purchase);
        assertTrue(shadowOf(select).peekNextStartedActivityForResult() == null); // no account to pick
        ViewGroup rows = select.findViewById(R.id.pre_purchase_methods);
        String name = PaymentResources.getInstance().getAccountName("IQ_BILLING", select);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.add_account_titleView)).getText().toString()))
                rows.getChildAt(i).performClick();
        BuySession.await(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult loan = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(LoanActivity.class.getName(), loan.intent.getComponent().getClassName());
        assertEquals("_IQ_BILLING_license", loan.intent.getStringExtra("LicenseKey"));
        assertEquals(2, loan.requestCode);
    }

    private static ConsumerAccount choose(String product) {
        PurchaseActivity purchase = purchase(product);
        SelectPaymentPrePurchaseActivity select = openSelection(purchase);
        ShadowActivity.IntentForResult accounts = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ConsumerAccountsActivity.class.getName(), accounts.intent.getComponent().getClassName());
        assertTrue(accounts.intent.getBooleanExtra("DONT_CHANGE_DEFAULT", false));
        String[] allowed = accounts.intent.getStringArrayExtra("ALLOWED_ACCOUNTS");
        Arrays.sort(allowed);
        assertArrayEquals(new String[] {"CREDITCARD", "IQ_BILLING", "IQ_BONUS", "OPERATOR", "PH_MOBILEPAY", "PIVO", "TESTPAY1"}, allowed);
        ConsumerAccountsActivity list = Robolectric.buildActivity(ConsumerAccountsActivity.class, accounts.intent).setup().get();
        list.onBackPressed();
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        shadowOf(select).receiveResult(accounts.intent, Activity.RESULT_OK, picked);
        assertTrue(select.isFinishing());
        shadowOf(purchase).receiveResult(selection, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        ConsumerAccount account = (ConsumerAccount) picked.getSerializableExtra("SELECTED_ACCOUNT");
        assertEquals(PaymentResources.getInstance().getAccountName(account.getType(), purchase),
                ((TextView) purchase.findViewById(R.id.paymentMethodTitle)).getText().toString());
        return account;
    }

    private static PurchaseActivity purchase(String product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("PURCHASEOBJECT", BuySession.load(product));
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private static Intent selection;

    private static SelectPaymentPrePurchaseActivity openSelection(PurchaseActivity purchase) {
        View methodRow = purchase.findViewById(R.id.accountLayout);
        methodRow.performClick();
        selection = shadowOf(purchase).getNextStartedActivityForResult().intent;
        assertEquals(SelectPaymentPrePurchaseActivity.class.getName(), selection.getComponent().getClassName());
        return Robolectric.buildActivity(SelectPaymentPrePurchaseActivity.class, selection).setup().get();
    }
}
