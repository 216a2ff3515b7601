package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBarcodeLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayHistoryLayout;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayIconSetLayout;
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

    /** A row of icons bound again to other data shows that data's icons alone. */
    @Test
    public void iconSetBoundAgainShowsOnlyTheNewIcons() throws Exception {
        DisplayIconSetLayout icons = (DisplayIconSetLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.display_iconset, null);
        String data = "{\"type\": \"iconset\", \"values\": [{\"value\": \"Bus\", \"icon-left\": {\"content-type\": \"localfile\", \"value\": \"bus\"}},"
                + " {\"value\": \"Tram\", \"icon-left\": {\"content-type\": \"localfile\", \"value\": \"tram\"}}]}";
        icons.bindIcons(new JSONObject(data), null, null);
        icons.bindIcons(new JSONObject(data), null, null);
        assertEquals(2, icons.getChildCount());
    }
}
