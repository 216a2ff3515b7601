package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.DisplayMessageActivity;
import net.valdeza.turunjoukkoliikenne.activities.SettingsUserInfoActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void savesEditedFieldsAndShowsResult() {
        Session.login();
        SettingsUserInfoActivity activity = Robolectric.buildActivity(SettingsUserInfoActivity.class).setup().get();
        TextInputLayout first = activity.findViewById(R.id.settings_first_name_edit);
        assertEquals("Sam", first.getEditText().getText().toString());

        activity.findViewById(R.id.details_edit_icon).performClick();
        first.getEditText().setText("Samuel");
        ((TextInputLayout) activity.findViewById(R.id.settings_city_edit)).getEditText().setText("Naantali");
        activity.findViewById(R.id.details_edit_icon).performClick();

        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayMessageActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("statusTxt", false));
        DisplayMessageActivity message = Robolectric.buildActivity(DisplayMessageActivity.class, shown).setup().get();
        assertEquals(activity.getString(R.string.op_status_ok), ((TextView) message.findViewById(R.id.text)).getText().toString());
        assertEquals("Samuel", TestBackend.get().consumer(Session.LOGIN).get("consumer_str_firstname"));
        assertEquals("Naantali", TestBackend.get().consumer(Session.LOGIN).get("consumer_str_city"));
    }

    @Test
    public void validatorRefusesTooShortField() {
        Session.login();
        SettingsUserInfoActivity activity = Robolectric.buildActivity(SettingsUserInfoActivity.class).setup().get();
        activity.findViewById(R.id.details_edit_icon).performClick();
        TextInputLayout zip = activity.findViewById(R.id.settings_postal_code_edit);
        zip.getEditText().setText("2");
        assertNotNull(zip.getError());
        activity.findViewById(R.id.details_edit_icon).performClick();
        // the refused field keeps the form in edit mode and nothing is sent
        assertEquals(Integer.valueOf(R.drawable.ic_done_all), activity.findViewById(R.id.details_edit_icon).getTag());
        assertEquals("20100", TestBackend.get().consumer(Session.LOGIN).get("consumer_str_zip"));
    }
}
