package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Product;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.CaptureActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.TicketInvalidDialog;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** Results: a stamp the stand-in refuses shows its answer in the invalid ticket dialog. */
@RunWith(RobolectricTestRunner.class)
public class ResultDialogsTest {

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
    public void aRefusedStampShowsTheStandInsAnswer() throws Exception {
        TicketSession.login();
        Product expired = TicketSession.product("T2004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("product", expired);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        CameraStampTest.scanned(capture, CameraStampTest.code("https://stops.example/validate?payiq=STOP42"));
        TestBackend.await(() -> capture.getSupportFragmentManager().findFragmentByTag("validationComplete") != null, 20000);
        DialogFragment refused = (DialogFragment) capture.getSupportFragmentManager().findFragmentByTag("validationComplete");
        assertNotNull(refused);
        assertEquals(TicketInvalidDialog.class, refused.getClass());
        assertEquals("Single ticket", ((TextView) refused.getDialog().findViewById(R.id.txtName)).getText().toString());
        assertEquals("ticket is not valid", ((TextView) refused.getDialog().findViewById(R.id.txtMessage)).getText().toString());
    }
}
