package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBarcodeLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayHistoryLayout;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** The tickets tab lists the consumer's valid tickets and their history from consumertransaction. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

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
    public void listsValidTicketsWithTheirDisplayItemsAndHistory() {
        MainActivity activity = TicketSession.tickets();

        assertTrue(TicketSession.row(activity, "Day ticket").isShown());
        // the ticket's display data names a barcode, drawn inline by the barcode display item
        View parent = (View) TicketSession.row(activity, "Share the ticket").getParent();
        DisplayBarcodeLayout barcode = null;
        for (int i = 0; i < ((android.view.ViewGroup) parent).getChildCount(); i++)
            if (((android.view.ViewGroup) parent).getChildAt(i) instanceof DisplayBarcodeLayout)
                barcode = (DisplayBarcodeLayout) ((android.view.ViewGroup) parent).getChildAt(i);
        assertNotNull(barcode);
        DisplayBarcodeLayout code = barcode;
        TestBackend.await(() -> ((ImageView) code.findViewById(R.id.displayBarcodeImage)).getDrawable() != null, 10000);

        // expired tickets are in the history, shown with the history toggle
        TicketSession.row(activity, activity.getString(R.string.purchase_history_show)).performClick();
        TicketSession.idle();
        View expired = TicketSession.row(activity, "Single ticket: not valid");
        View history = ((android.view.ViewGroup) expired.getParent()).getChildAt(1);
        assertTrue(history instanceof DisplayHistoryLayout);
        assertEquals(View.VISIBLE, history.getVisibility());

        // several valid tickets: the notification offers to show the tickets
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.show_tickets), shadowOf(notification).getContentText().toString());
    }
}
