package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.CustomerFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.CustomerMultiFeedbackActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        // spinners tell their listener of a selection after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void feedbackIsSentWithChosenCategory() {
        Session.login();
        CustomerFeedbackActivity activity = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        Spinner categories = activity.findViewById(R.id.category_spinner);
        assertEquals("The app", categories.getAdapter().getItem(1));
        categories.setSelection(1);
        Session.waitFor(() -> categories.getSelectedItemPosition() == 1 && !categories.isLayoutRequested());
        ((EditText) activity.findViewById(R.id.feedback)).setText("The map button is hard to find");
        activity.findViewById(R.id.buttonOk).performClick();

        TestBackend.await(() -> sent("The map button is hard to find") != null, 20000);
        assertEquals("app", sent("The map button is hard to find").get("category"));
        assertEquals(Session.LOGIN, sent("The map button is hard to find").get("login_identity"));
    }

    @Test
    public void emptyFeedbackIsNotSentAndBlankIsRejected() {
        Session.login();
        CustomerFeedbackActivity activity = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.feedback);
        int before = TestBackend.get().feedback().size();
        activity.findViewById(R.id.buttonOk).performClick();
        assertTrue(activity.findViewById(R.id.buttonOk).isEnabled());
        assertEquals(activity.getString(R.string.dispute_validation), String.valueOf(text.getError()));

        text.setText("   ");
        activity.findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> activity.findViewById(R.id.buttonOk).isEnabled() && activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null), 20000);
        assertEquals(before, TestBackend.get().feedback().size());

        // after the refusal Send works again
        text.setText("Sent after a refusal");
        activity.findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> sent("Sent after a refusal") != null, 20000);
    }

    @Test
    public void multiFeedbackHasFormAndShopsWebPage() {
        Session.login();
        String page = TestBackend.get().getBaseUrl() + "/web/shop-fi-main/help/feedback";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMultiFeedbackActivity.class)
                .putExtra("ext_url", page).putExtra("ext_description", "Feedback form");
        CustomerMultiFeedbackActivity activity = Robolectric.buildActivity(CustomerMultiFeedbackActivity.class, intent).setup().get();
        Session.waitFor(() -> ((TabLayout) activity.findViewById(R.id.pageTabs)).getTabCount() == 2 && activity.findViewById(R.id.feedback) != null);

        ((EditText) activity.findViewById(R.id.feedback)).setText("Sent from the first tab");
        activity.findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> sent("Sent from the first tab") != null, 20000);
    }

    private static Map<String, Object> sent(String text) {
        for (Map<String, Object> f : TestBackend.get().feedback())
            if (text.equals(f.get("text")))
                return f;
        return null;
    }
}
