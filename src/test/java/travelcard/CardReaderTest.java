package travelcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.FoliTravelCardReaderActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import settings.Session;
import testing.TestBackend;

/** Reading a travel card's number over NFC: the system hands a discovered tag to the reader mode callback. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static final int NFC_A = 1;
    private static final int MIFARE_CLASSIC = 8;

    @Test
    public void tagIdFillsTravelcardNumber() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        TravelcardDetailActivity detail = Robolectric.buildActivity(TravelcardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelcardDetailActivity.class).putExtra("SELECTED_CARD_ID", "ADD_CARD")).setup().get();
        detail.findViewById(R.id.button_scan_tc).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;

        FoliTravelCardReaderActivity reader = Robolectric.buildActivity(FoliTravelCardReaderActivity.class, scan).setup().get();
        // a card that lists NfcA twice, each with part of the SAK, and MifareClassic without extras
        Bundle sak1 = new Bundle();
        sak1.putShort("sak", (short) 0x08);
        Bundle sak2 = new Bundle();
        sak2.putShort("sak", (short) 0x10);
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4}, new int[]{NFC_A, MIFARE_CLASSIC, NFC_A},
                new Bundle[]{sak1, null, sak2}, 0L);
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(tag);

        Session.waitFor(reader::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals("04A2B3C4", result.getStringExtra("card_number"));

        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("04A2B3C4", ((EditText) detail.findViewById(R.id.travelcard_number_edit)).getText().toString());
    }
}
