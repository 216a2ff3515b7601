package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.Product;
import host.AndroidKeyStoreProvider;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.RePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import testing.TestBackend;

/** From a ticket: the card's feedback icon opens the receipt and feedback page of the ticket. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLinkTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @After
    public void settle() {
        TicketSession.settle();
    }

    @Test
    public void feedbackIconOfATicketOpensItsPage() {
        MainActivity activity = TicketSession.tickets();
        View icon = TicketSession.row(activity, "Receipt and feedback").findViewById(R.id.iconRight);
        assertTrue(icon.isShown());
        icon.performClick();

        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RePurchaseActivity.class.getName(), page.getComponent().getClassName());
        Product ticket = (Product) page.getSerializableExtra("PRODUCT");
        assertEquals(ticket.getSeller().getCode(), page.getStringExtra("TRANSACTION_ID"));
        RePurchaseActivity feedback = Robolectric.buildActivity(RePurchaseActivity.class, page).setup().get();
        assertEquals(ticket.getProductName(), ((TextView) feedback.findViewById(R.id.shop_detail_name)).getText().toString());
    }
}
