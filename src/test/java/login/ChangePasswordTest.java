package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import app.model.Response;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ChangePasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static void change(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        ((TextInputLayout) activity.findViewById(R.id.edOldPasswordInput)).getEditText().setText(oldPassword);
        ((TextInputLayout) activity.findViewById(R.id.edNewPasswordInput)).getEditText().setText(newPassword);
        activity.findViewById(R.id.buttonOk).performClick();
    }

    private static String message(ChangePasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_message)).getText().toString();
    }

    private static boolean login(String email, String password) {
        AtomicReference<Response> reply = new AtomicReference<>();
        ShopFacade.getInstance().requestWithParams(r -> { reply.set(r); return true; }, email, password, null);
        TestBackend.await(() -> reply.get() != null, 20000);
        return reply.get().isAccepted();
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() {
        AppStartActivity start = Start.login();
        LoginTest.enter(start, "changepw@example.com", "changepw1");
        TestBackend.await(() -> LoginTest.visible(start, "newPin"), 20000);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)).setup().get();

        change(activity, "changepw1", "abc");
        assertEquals(activity.getString(R.string.text_validator_passwor_short),
                ((TextInputLayout) activity.findViewById(R.id.edNewPasswordInput)).getError());

        change(activity, "not-the-old-one", "changepw2");
        TestBackend.await(() -> message(activity).startsWith(activity.getString(R.string.change_password_dlg_invalid_message)), 20000);
        assertEquals("changepw1", TestBackend.get().consumer("changepw@example.com").get("password"));

        change(activity, "changepw1", "changepw2");
        TestBackend.await(() -> message(activity).equals(activity.getString(R.string.change_password_dlg_accept_message)), 20000);
        assertEquals("changepw2", TestBackend.get().consumer("changepw@example.com").get("password"));
        assertFalse(login("changepw@example.com", "changepw1"));
        assertTrue(login("changepw@example.com", "changepw2"));
    }

    @Test
    public void temporaryPasswordMustBeChangedAtStart() {
        AppStartActivity start = Start.login();
        LoginTest.enter(start, "temppw@example.com", "tmp12345");
        TestBackend.await(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());

        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.edOldPasswordInput).getVisibility());
        ((TextInputLayout) activity.findViewById(R.id.edNewPasswordInput)).getEditText().setText("temppw5678");
        activity.findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("appStartActivityNextStage", 0));
        assertEquals("temppw5678", TestBackend.get().consumer("temppw@example.com").get("password"));
    }
}
