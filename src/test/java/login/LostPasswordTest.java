package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.LostPasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LostPasswordTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** The login screen's "lost password" button with the e-mail typed in; returns the started activity. */
    private static LostPasswordActivity open(AppStartActivity login, String email) {
        ((TextInputLayout) login.findViewById(R.id.edLoginInput)).getEditText().setText(email);
        login.findViewById(R.id.btnLostPassword).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LostPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LostPasswordActivity.class, intent).setup().get();
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.messageText)).getText().toString();
    }

    @Test
    public void knownEmailGetsTemporaryPasswordAndReturnsToLogin() {
        AppStartActivity login = Start.login();
        LostPasswordActivity activity = open(login, "lostpw@example.com");
        activity.findViewById(R.id.buttonOk).performClick();
        String success = activity.getString(R.string.lost_password_dlg_success_message);
        TestBackend.await(() -> success.equals(message(activity)), 20000);
        assertTrue(TestBackend.get().lastMessage("lostpw@example.com").contains("temporary password"));

        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        TestBackend.await(() -> Start.shown(login, R.id.btnLogin), 20000);
        assertEquals("lostpw@example.com", ((TextInputLayout) login.findViewById(R.id.edLoginInput)).getEditText().getText().toString());
    }

    @Test
    public void unknownEmailIsNotFound() {
        LostPasswordActivity activity = open(Start.login(), "nobody@example.com");
        activity.findViewById(R.id.buttonOk).performClick();
        String notFound = activity.getString(R.string.dlg_account_not_found_message);
        TestBackend.await(() -> notFound.equals(message(activity)), 20000);
    }
}
