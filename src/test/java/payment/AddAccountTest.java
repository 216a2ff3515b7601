package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Map;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.AddConsumerAccountActivity;
import net.valdeza.turunjoukkoliikenne.activities.AddIqBillingActivity;
import net.valdeza.turunjoukkoliikenne.activities.AddPaymentMethodActivity;
import net.valdeza.turunjoukkoliikenne.activities.LoanActivity;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.ShopFacade;
import purchase.BuySession;
import stubs.Backend;
import stubs.Payments;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

    private static final String ADDER = "methods@example.com"; // own consumer: purchase tests need adder@example.com without methods
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** Merchant's types offered; card type: licence page accepted, account added, its verification page loaded;
     * added once the payment service verified it and the page reported finished. */
    @Test
    public void addCardTypeAfterLicence() {
        BuySession.login(ADDER, "methods1234");
        AddPaymentMethodActivity add = openAddPage("TESTPAY1");
        acceptLicence(add);
        assertNotNull(keystore().get("_TESTPAY1_license"));
        addedWhenPageFinished(add, "TESTPAY1");
    }

    /** A licence not accepted adds nothing and stores no acceptance. */
    @Test
    public void declinedLicenceAddsNothing() {
        BuySession.login(ADDER, "methods1234");
        AddPaymentMethodActivity add = openAddPage("CREDITCARD");
        LoanActivity loan = licencePage(add);
        loan.findViewById(R.id.btnCancel).performClick();
        assertTrue(loan.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(add.isFinishing());
        BuySession.await(() -> true);
        assertNull(keystore().get("_CREDITCARD_license"));
        assertTrue(accounts().stream().noneMatch(a -> "CREDITCARD".equals(a.get("type"))));
    }

    /** Invoice billing form with the server's countries; a wrong SSN is refused, a right one saves the details. */
    @Test
    public void invoiceBillingChecksSsn() {
        BuySession.login(ADDER, "methods1234");
        AddIqBillingActivity form = Robolectric.buildActivity(AddIqBillingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddIqBillingActivity.class)).setup().get();
        Spinner countries = form.findViewById(R.id.spinCountry);
        assertEquals(2, countries.getCount());
        assertEquals("FIN", ((app.model.Label) countries.getSelectedItem()).getTooltip());
        text(form, R.id.edAddress, "Eerikinkatu 3");
        text(form, R.id.edPostNumber, "20100");
        text(form, R.id.edCity, "Turku");
        TextInputLayout ssn = form.findViewById(R.id.edSsn);
        text(form, R.id.edSsn, "131052-308U");
        form.findViewById(R.id.btnNext).performClick();
        assertEquals(form.getString(R.string.text_validator_invalid_ssn), String.valueOf(ssn.getError()));
        assertNull(shadowOf(form).peekNextStartedActivityForResult());

        text(form, R.id.edSsn, "131052-308T");
        form.findViewById(R.id.btnNext).performClick();
        BuySession.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AddPaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IQ_BILLING", next.getStringExtra("CARD_TYPE"));
        Map<String, Object> consumer = backend.consumer(ADDER);
        assertEquals("131052-308T", consumer.get("consumer_str_ssn"));
        assertEquals("FIN", consumer.get("consumer_str_country"));
        assertEquals("Turku", consumer.get("consumer_str_city"));

        AddPaymentMethodActivity add = Robolectric.buildActivity(AddPaymentMethodActivity.class, next).setup().get();
        acceptLicence(add);
        addedWhenPageFinished(add, "IQ_BILLING");
    }

    /** Accepts the licence page that AddPaymentMethodActivity opens and returns its result. */
    private static void acceptLicence(AddPaymentMethodActivity add) {
        LoanActivity loan = licencePage(add);
        CheckBox agree = loan.findViewById(R.id.cbAgree);
        agree.setChecked(true);
        assertTrue(loan.findViewById(R.id.btnOk).isEnabled());
        loan.findViewById(R.id.btnOk).performClick();
        BuySession.await(loan::isFinishing);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /**
     * The account's verification page loads and the app waits for the payment service; once it has verified the
     * account, the page reports finished as a device's WebView does: the app asks at once, confirms and closes.
     */
    private static void addedWhenPageFinished(AddPaymentMethodActivity add, String type) {
        WebView page = add.findViewById(R.id.webView);
        BuySession.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        Map<String, Object> payment = backend.payments().get(backend.payments().size() - 1);
        assertEquals("verify", payment.get("kind"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/" + payment.get("id")));
        assertEquals(type, ((Map<?, ?>) payment.get("account")).get("type"));
        TestBackend.await(TestBackend::requestsDone, 20000);
        assertFalse(add.isFinishing()); // not verified yet: still waiting

        assertTrue(Payments.markPaid(backend, (String) payment.get("id")));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TestBackend.await(add::isFinishing, 20000); // no poll delay passes
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(accounts().stream().anyMatch(a -> type.equals(a.get("type")) && Boolean.TRUE.equals(a.get("sign"))
                && !"0".equals(a.get("number"))));
    }

    private static void text(Activity a, int layout, String value) {
        ((TextInputLayout) a.findViewById(layout)).getEditText().setText(value);
    }

    /** AddConsumerAccountActivity as ConsumerAccountsActivity.openAddAccount opens it; picks the type's row. */
    private static AddPaymentMethodActivity openAddPage(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddConsumerAccountActivity.class);
        intent.putExtra("ALLOWED_ACCOUNTS", ShopFacade.getInstance().getMerchant().getAccountTypes());
        AddConsumerAccountActivity chooser = Robolectric.buildActivity(AddConsumerAccountActivity.class, intent).setup().get();
        ViewGroup rows = chooser.findViewById(R.id.addPaymentMethodLayout);
        assertEquals(6, rows.getChildCount()); // CREDITCARD, IQ_BILLING, OPERATOR, PH_MOBILEPAY, PIVO, TESTPAY1: the bonus account is not added by hand
        String name = PaymentResources.getInstance().getAccountName(type, chooser);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.add_account_titleView)).getText().toString()))
                row.performClick();
        }
        Intent next = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(AddPaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("CARD_TYPE"));
        return Robolectric.buildActivity(AddPaymentMethodActivity.class, next).setup().get();
    }

    /** The licence page (<TYPE>.license.html through consumergetfile) that AddPaymentMethodActivity opens. */
    private static LoanActivity licencePage(AddPaymentMethodActivity add) {
        BuySession.await(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(LoanActivity.class.getName(), intent.getComponent().getClassName());
        LoanActivity loan = Robolectric.buildActivity(LoanActivity.class, intent).setup().get();
        WebView page = loan.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms of use of the payment method"));
        assertFalse(loan.findViewById(R.id.btnOk).isEnabled());
        return loan;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> keystore() {
        return (Map<String, Object>) backend.consumer(ADDER).get("consumer_dict_keystore");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> accounts() {
        return (List<Map<String, Object>>) backend.consumer(ADDER).get("consumer_account");
    }
}
