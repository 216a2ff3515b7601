package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import app.cache.ResponseCache;
import app.model.Product;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.SimpleBarCodeActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainViewModel;
import net.valdeza.turunjoukkoliikenne.dialogs.BarcodeDialog;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayBarcodeLayout;
import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.barcode.MultiFormatReader;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** The ticket's barcode full screen, inline and in SimpleBarCodeActivity, drawn by BarcodeGenerator. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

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
    public void barcodeLinkShowsTheCodeBrightUntilTheTicketRunsOutAtServerTime() {
        MainActivity activity = TicketSession.tickets();
        ViewGroup ticket = (ViewGroup) TicketSession.row(activity, "Share the ticket").getParent();
        View inline = null;
        for (int i = 0; i < ticket.getChildCount(); i++)
            if (ticket.getChildAt(i) instanceof DisplayBarcodeLayout)
                inline = ticket.getChildAt(i);
        inline.performClick();
        TicketSession.idle();

        FragmentManager fm = activity.getSupportFragmentManager();
        BarcodeDialog dialog = (BarcodeDialog) fm.findFragmentByTag("BarcodeDialog");
        assertNotNull(dialog);
        ImageView image = dialog.getDialog().findViewById(R.id.displayBarcodeImage);
        TestBackend.await(() -> image.getDrawable() != null, 10000);
        assertTrue(activity.getWindow().getAttributes().screenBrightness >= 0.8f);

        // the single ticket (90 minutes) has run out at server time when the next product update comes
        ShadowSystemClock.advanceBy(Duration.ofMinutes(100));
        new ViewModelProvider(activity).get(MainViewModel.class).getProductLiveData().setValue(ResponseCache.getConsumerTransaction());
        TestBackend.await(() -> fm.findFragmentByTag("BarcodeDialog") == null, 10000);
    }

    /** Turned, the barcode stays up unanswered; restored after the process ended, it closes at the first product update. */
    @Test
    public void barcodeDialogOutlivesARotationAndARestore() {
        TicketSession.login();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        int[] closed = {0};
        BarcodeDialog.show(controller.get(), controller.get().getSupportFragmentManager(), TicketSession.product("T2001"),
                new JSONObject(), (d, which) -> closed[0]++);
        TicketSession.idle();
        controller.recreate();
        TicketSession.idle();
        BarcodeDialog dialog = (BarcodeDialog) controller.get().getSupportFragmentManager().findFragmentByTag("BarcodeDialog");
        ImageView image = dialog.getDialog().findViewById(R.id.displayBarcodeImage);
        TestBackend.await(() -> image.getDrawable() != null, 10000);
        assertEquals(0, closed[0]);

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        FragmentManager fm = restored.getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("BarcodeDialog"));
        new ViewModelProvider(restored).get(MainViewModel.class).getProductLiveData().setValue(ResponseCache.getConsumerTransaction());
        TestBackend.await(() -> fm.findFragmentByTag("BarcodeDialog") == null, 10000);
    }

    @Test
    public void simpleBarcodeActivityShowsTheTicketAndClosesWhenItRunsOut() {
        TicketSession.login();
        Product product = TicketSession.product("T2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBarCodeActivity.class).putExtra("Product", product);
        ActivityController<SimpleBarCodeActivity> controller = Robolectric.buildActivity(SimpleBarCodeActivity.class, intent).setup();
        SimpleBarCodeActivity activity = controller.get();
        assertEquals("Single ticket", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TestBackend.await(() -> ((ImageView) activity.findViewById(R.id.displayBarcodeImage)).getDrawable() != null, 10000);
        assertTrue(((TextView) activity.findViewById(R.id.time)).getText().length() > 0);

        TicketSession.settle();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(100));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void generatorDrawsCodesItsReadersDecode() throws Exception {
        BarcodeGenerator generator = new BarcodeGenerator(RuntimeEnvironment.getApplication());
        assertEquals("4F2A9C01D3", decode(generator.getBarcodeBitmap("", "", "Aztec", "4F2A9C01D3", "a")));
        assertEquals("T2001_0 signed", decode(generator.getBarcodeBitmap("", "", "QR", "T2001_0 signed", "q")));
        // the one-dimensional codes are turned upright; Code 39 takes at most 30 characters
        Bitmap code39 = generator.getBarcodeBitmap("", "", "Code39", "ticket42", "c39");
        assertTrue(code39.getHeight() > code39.getWidth());
        Bitmap code128 = generator.getBarcodeBitmap("", "", "Code128", "T2001-0", "c128");
        assertTrue(code128.getHeight() > code128.getWidth());
        assertNull(generator.getBarcodeBitmap("", "", "Code39", "0123456789012345678901234567890", "long"));
        generator.close(); // the refused code stays cached as null
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
