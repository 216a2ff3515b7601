package tickets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCardEmulation;
import org.robolectric.shadows.ShadowNfcAdapter;

import app.model.Product;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.ProductsListFragment;
import net.valdeza.turunjoukkoliikenne.services.TicketNfcCardService;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** The ticket over NFC host card emulation while the main screen is in front. */
@RunWith(RobolectricTestRunner.class)
public class NfcTicketTest {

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
    public void selectAidIsAnsweredWithTheCurrentTicketsSignature() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        MainActivity activity = TicketSession.tickets();

        // the tickets use NFC and it is off: the list asks to turn it on
        assertNotNull(TicketSession.dialog(activity.getString(R.string.nfc_is_not_in_use)));
        // in front, the ticket service is the preferred card emulation service
        assertEquals(new ComponentName(activity, TicketNfcCardService.class), ShadowCardEmulation.getPreferredService());

        Product current = ((ProductsListFragment) activity.getSupportFragmentManager().findFragmentByTag("fragmentProducts")).createDefaultProduct();
        String aid = activity.getString(R.string.nfc_aid);
        TicketNfcCardService service = Robolectric.setupService(TicketNfcCardService.class);
        byte[] reply = service.processCommandApdu(hex(String.format("00A40400%02X", aid.length() / 2) + aid), null);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.writeBytes(current.getSignature().getBytes(StandardCharsets.UTF_8));
        expected.writeBytes(new byte[]{(byte) 0x90, 0x00});
        assertArrayEquals(expected.toByteArray(), reply);
        // any other command gets the failure word
        assertArrayEquals(new byte[]{0, 0}, service.processCommandApdu(hex("00B0000000"), null));
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
