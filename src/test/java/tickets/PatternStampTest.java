package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.DrawAreaDialog;
import net.valdeza.turunjoukkoliikenne.pattern.PatternView;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** Pattern: a pattern drawn on the 3x3 grid stamps the ticket. */
@RunWith(RobolectricTestRunner.class)
public class PatternStampTest {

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
    public void aDrawnPatternStampsTheTicketAndATooShortOneIsIgnored() {
        MainActivity activity = TicketSession.tickets();
        TicketSession.row(activity, "Draw the pattern to validate").performClick();
        TicketSession.idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        DrawAreaDialog draw = (DrawAreaDialog) fm.findFragmentByTag("show_draw_area");
        assertNotNull(draw);
        PatternView pattern = draw.getDialog().findViewById(R.id.patternView);
        if (pattern.getWidth() == 0)
            pattern.layout(0, 0, 300, 300);

        int stamps = CameraStampTest.stamps("T2002").size();
        stroke(pattern, 1, 2);
        TicketSession.idle();
        assertTrue(draw.getDialog().isShowing());

        stroke(pattern, 1, 5, 9);
        TestBackend.await(() -> CameraStampTest.stamps("T2002").size() > stamps, 20000);
        assertEquals("self_159", ((Map<?, ?>) CameraStampTest.stamps("T2002").get(stamps)).get("stamper"));
        TestBackend.await(() -> fm.findFragmentByTag("validationComplete") != null, 10000);
        DialogFragment done = (DialogFragment) fm.findFragmentByTag("validationComplete");
        assertEquals("Day ticket", ((TextView) done.getDialog().findViewById(R.id.txtName)).getText().toString());
    }

    /** One finger stroke through the dots (1-9 row by row). */
    private static void stroke(PatternView view, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3 + 0.5f) * view.getWidth() / 3, y = ((dots[i] - 1) / 3 + 0.5f) * view.getHeight() / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
