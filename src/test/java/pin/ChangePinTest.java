package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import app.model.Response;
import app.user.VirtualConsumerManager;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    /** ChangePinActivity as the settings' Change PIN button opens it, with the password entered and sent. */
    private static ChangePinActivity sendPassword(String password) {
        PinSession.login("pin@example.com", "pin12345", "2468");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ChangePinActivity activity = Robolectric.buildActivity(ChangePinActivity.class, intent).setup().get();
        PinSession.idle(1);
        ((TextInputLayout) activity.findViewById(R.id.passwordInput)).getEditText().setText(password);
        activity.findViewById(R.id.nextButton).performClick();
        return activity;
    }

    @Test
    public void passwordLoginThenNewPinReplacesTheOldOne() {
        ChangePinActivity activity = sendPassword("pin12345");
        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SetNewPinFragment") != null, 20000);
        PinSession.idle(1);
        ((EditText) activity.findViewById(R.id.newPinArea)).setText("9753");
        activity.findViewById(R.id.new_pin_ok_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotEquals(0, ShopFacade.getInstance().getIntValue("2468"));
        assertEquals(0, ShopFacade.getInstance().getIntValue("9753"));
    }

    @Test
    public void virtualUserGivesTheOldPinThenTheNewOne() {
        Response[] reply = new Response[1];
        ShopFacade.getInstance().fetchServerInfo(r -> { reply[0] = r; return false; }, "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        reply[0] = null;
        VirtualConsumerManager.getInstance().get(r -> { reply[0] = r; return false; }, "en");
        TestBackend.await(() -> reply[0] != null, 20000);
        assertTrue(VirtualConsumerManager.getInstance().isVirtualRegistered());
        ShopFacade.getInstance().setSessionKey("1470");
        ShopFacade.getInstance().setTestMode(true);
        ChangePinActivity activity = Robolectric.buildActivity(ChangePinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePinActivity.class)).setup().get();
        PinSession.idle(1);
        EditText oldPin = activity.findViewById(R.id.pinEdit);
        oldPin.setText("0000");
        assertEquals(activity.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", "1"),
                ((TextView) activity.findViewById(R.id.txtWarning)).getText().toString());
        oldPin.setText("1470");
        PinSession.idle(1);
        ((EditText) activity.findViewById(R.id.newPinArea)).setText("8520");
        activity.findViewById(R.id.new_pin_ok_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, ShopFacade.getInstance().getIntValue("8520"));
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndKeepsThePin() {
        ChangePinActivity activity = sendPassword("wrong-password");
        TextView error = activity.findViewById(R.id.errorMessage);
        TestBackend.await(() -> error.isShown(), 20000);
        assertEquals(activity.getString(R.string.dlg_login_failed_title), error.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, ShopFacade.getInstance().getIntValue("2468"));
    }
}
