package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ShopFacade;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import stubs.Backend;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.get();
    }

    static void enter(AppStartActivity activity, String email, String password) {
        ((TextInputLayout) activity.findViewById(R.id.edLoginInput)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.edPasswordInput)).getEditText().setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    static boolean visible(AppStartActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    @Test
    public void logsInStoresTheOtpAndGoesToTheNewPinStep() {
        AppStartActivity activity = Start.login();
        enter(activity, "login@example.com", "login1234");
        TestBackend.await(() -> visible(activity, "newPin"), 20000);
        assertEquals(backend.consumer("login@example.com").get("otp"), ShopFacade.getInstance().getOtp());
        assertEquals("login@example.com", ShopFacade.getInstance().getSettings().getLogin());
    }

    @Test
    public void refusesBadInputWithTheFieldsError() {
        AppStartActivity activity = Start.login();
        TextInputLayout email = activity.findViewById(R.id.edLoginInput);
        TextInputLayout password = activity.findViewById(R.id.edPasswordInput);
        String invalid = activity.getString(R.string.text_validator_invalid_email);
        enter(activity, "", "login1234");
        assertNotNull(email.getError());
        enter(activity, "login.example.com", "login1234");
        assertEquals(invalid, email.getError());
        enter(activity, "login@example.com", "short");
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.text_validator_passwor_short), password.getError());
        assertTrue(Start.shown(activity, R.id.btnLogin));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        AppStartActivity activity = Start.login();
        enter(activity, "login@example.com", "wrong-password");
        TestBackend.await(() -> Start.shown(activity, R.id.errorDesc), 20000);
        assertEquals(activity.getString(R.string.dlg_login_failed_message), ((TextView) activity.findViewById(R.id.errorDesc)).getText().toString());
    }

    @Test
    public void pendingSmsVerifyGoesToTheCodeStep() {
        AppStartActivity activity = Start.login();
        enter(activity, "smspending@example.com", "sms12345");
        TestBackend.await(() -> visible(activity, "activationCode"), 20000);
    }
}
