package tickets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ShopFacade;
import app.user.LocalPreferences;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** Start: a timed ticket is started after a confirmation and then shows as valid. */
@RunWith(RobolectricTestRunner.class)
public class StartTicketTest {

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
    public void confirmedStartStartsTheTicketAndTheListShowsIt() {
        MainActivity activity = TicketSession.tickets();
        TicketSession.row(activity, "Start the ticket").performClick();
        TicketSession.idle();
        Dialog sure = TicketSession.dialog(activity.getString(R.string.dialog_are_you_sure));
        assertNotNull(sure);
        sure.findViewById(R.id.buttonOk).performClick();

        LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();
        assertTrue(prefs.getLong("stamp_startP2", -1L) > 0);
        assertTrue(prefs.getStringSet("transaction_stamp_keys").contains("stamp_startP2"));

        TestBackend.await(() -> TicketSession.ticket("T2003").get("validfrom") != null, 20000);
        TestBackend.await(() -> !TicketSession.shows(activity, "Start the ticket"), 20000);
        assertFalse(TicketSession.shows(activity, "Start the ticket"));
    }
}
