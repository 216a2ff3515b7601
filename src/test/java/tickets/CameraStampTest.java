package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.RGBLuminanceSource;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.model.Product;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.CaptureActivity;
import net.valdeza.turunjoukkoliikenne.activities.PermissionsCameraActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.barcode.BarcodeDecoderFactory;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** Camera: a scanned stop code stamps the ticket through consumerstamp. */
@RunWith(RobolectricTestRunner.class)
public class CameraStampTest {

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
    public void afterTheCameraPermissionAScannedStopCodeStampsTheTicket() throws Exception {
        MainActivity main = TicketSession.tickets();
        TicketSession.row(main, "Scan the code to validate").performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // no camera permission yet: it is asked for first
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        CaptureActivity capture = controller.get();
        Intent ask = shadowOf(capture).getNextStartedActivity();
        assertEquals(PermissionsCameraActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsCameraActivity permissions = Robolectric.buildActivity(PermissionsCameraActivity.class, ask).setup().get();
        permissions.findViewById(R.id.continueButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        controller.pause().resume();

        int stamps = stamps("T2006").size();
        scanned(capture, code("https://stops.example/validate?stop=42&payiq=STOP42"));
        TestBackend.await(() -> stamps("T2006").size() > stamps, 20000);
        assertEquals("self_STOP42", ((Map<?, ?>) stamps("T2006").get(stamps)).get("stamper"));
        TestBackend.await(() -> capture.getSupportFragmentManager().findFragmentByTag("validationComplete") != null, 10000);
        DialogFragment done = (DialogFragment) capture.getSupportFragmentManager().findFragmentByTag("validationComplete");
        assertEquals("Day ticket", ((TextView) done.getDialog().findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void aCodeWithoutTheStampValueIsRefused() throws Exception {
        TicketSession.login();
        Product product = TicketSession.product("T2006");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("product", product);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        int stamps = stamps("T2006").size();
        scanned(capture, code("https://stops.example/validate?stop=42"));
        TicketSession.idle();
        DialogFragment refused = (DialogFragment) capture.getSupportFragmentManager().findFragmentByTag("validationComplete");
        assertNotNull(refused);
        assertEquals(capture.getString(R.string.dialog_validation_denied_invalid_ticket_message),
                ((TextView) refused.getDialog().findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(stamps, stamps("T2006").size());
    }

    /** The camera's decode: a QR code of the text drawn by the app's generator, read by the app's readers. */
    static BarcodeResult code(String text) throws Exception {
        Bitmap bitmap = new BarcodeGenerator(RuntimeEnvironment.getApplication()).getBarcodeBitmap("", "", "QR", text, text);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new BarcodeResult(new BarcodeDecoderFactory().createDecoder(new HashMap<>()).decode(source), null);
    }

    /** Hands the result to the activity's BarcodeCallback, as its barcode view does. */
    static void scanned(CaptureActivity capture, BarcodeResult result) throws Exception {
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("barcodeCallback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(capture)).barcodeResult(result);
    }

    @SuppressWarnings("unchecked")
    static List<Object> stamps(String transaction) {
        Object list = TicketSession.ticket(transaction).get("stamps");
        return list == null ? List.of() : (List<Object>) list;
    }
}
