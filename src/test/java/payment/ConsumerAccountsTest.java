package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ConsumerAccountsActivity;
import net.valdeza.turunjoukkoliikenne.activities.IqBillingActivationActivity;
import net.valdeza.turunjoukkoliikenne.adapters.ConsumerAccountAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import purchase.BuySession;
import stubs.Backend;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ConsumerAccountsTest {

    private static final String WALLET = "wallet@example.com";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    @After
    public void settle() {
        BuySession.settle();
    }

    /** List from the stand-in; picking the unsigned invoice account makes it default and asks to sign; delete. */
    @Test
    public void listDefaultSignAndDelete() {
        BuySession.login(WALLET, "wallet1234");
        ConsumerAccountsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list);
        ConsumerAccountAdapter adapter = (ConsumerAccountAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount()); // the bonus account is not listed outside a purchase

        row(list, "IQ_BILLING").performClick();
        BuySession.await(() -> BuySession.dialogText() != null);
        assertEquals(activity.getString(R.string.dlg_iqbilling_sign_need_message), BuySession.dialogText());
        assertEquals("IQ_BILLING", accounts().get(0).get("type")); // set default: move 0
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        BuySession.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IqBillingActivationActivity.class.getName(), sign.getComponent().getClassName());
        Map<String, Object> payment = backend.payments().get(backend.payments().size() - 1);
        assertEquals("sign", payment.get("kind"));
        assertEquals(payment.get("id"), sign.getStringExtra("queryCode"));
        IqBillingActivationActivity page = Robolectric.buildActivity(IqBillingActivationActivity.class, sign).setup().get();
        assertEquals(sign.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        ConsumerAccountsActivity again = open();
        RecyclerView list2 = again.findViewById(R.id.list);
        again.findViewById(R.id.accounts_delete_icon).performClick();
        list2.measure(0, 0);
        list2.layout(0, 0, 1000, 2000);
        row(list2, "CREDITCARD").findViewById(R.id.deleteButton).performClick();
        BuySession.await(() -> accounts().stream().noneMatch(a -> "CREDITCARD".equals(a.get("type"))));
        BuySession.await(() -> list2.getAdapter().getItemCount() == 1);
        assertFalse(again.isFinishing());
    }

    private static ConsumerAccountsActivity open() {
        return Robolectric.buildActivity(ConsumerAccountsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumerAccountsActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> accounts() {
        return (List<Map<String, Object>>) backend.consumer(WALLET).get("consumer_account");
    }

    private static View row(RecyclerView list, String type) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ConsumerAccountAdapter adapter = (ConsumerAccountAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (type.equals(adapter.getAccount(i).getType()))
                return list.findViewHolderForAdapterPosition(i).itemView;
        throw new AssertionError("no " + type + " row");
    }
}
