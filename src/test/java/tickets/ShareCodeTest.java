package tickets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** A ticket's share link hands its code on through the system's share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareCodeTest {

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
    public void shareLinkSendsTheCodeThroughAChooser() {
        MainActivity activity = TicketSession.tickets();
        TicketSession.row(activity, "Share the ticket").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://share.farecore.example/code/SHT2001", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
