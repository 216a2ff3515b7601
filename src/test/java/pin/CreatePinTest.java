package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ShopFacade;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class CreatePinTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void newPinAfterLoginIsStoredAndOpensMain() {
        AppStartActivity activity = PinSession.loginScreen();
        ((TextInputLayout) activity.findViewById(R.id.edLoginInput)).getEditText().setText("pin@example.com");
        ((TextInputLayout) activity.findViewById(R.id.edPasswordInput)).getEditText().setText("pin12345");
        activity.findViewById(R.id.btnLogin).performClick();
        TestBackend.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("newPin");
            return f != null && f.isVisible();
        }, 20000);
        PinSession.idle(1);
        // no fingerprint hardware here: the switch stays off and hidden, the PIN path remains
        View fingerprint = activity.findViewById(R.id.switchUseFingerprintSensor);
        assertEquals(View.GONE, fingerprint.getVisibility());
        EditText pin = activity.findViewById(R.id.newPinArea);
        Button ok = activity.findViewById(R.id.new_pin_ok_btn);
        pin.setText("12");
        assertFalse(ok.isEnabled());
        pin.setText("2468");
        assertTrue(ok.isEnabled());
        ok.performClick();
        PinSession.idle(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShopFacade.getInstance().getSettings().isRegistered());
        // the check value opens with this PIN only
        assertNotEquals(0, ShopFacade.getInstance().getIntValue("1357"));
        assertEquals(0, ShopFacade.getInstance().getIntValue("2468"));
    }
}
