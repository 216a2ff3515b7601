package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @After
    public void unlock() {
        PinLockManager.getInstance().disable(RuntimeEnvironment.getApplication());
    }

    private static DialogFragment pinDialog(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppPinDialog");
    }

    private static void enter(MainActivity activity, String pin) {
        ((EditText) pinDialog(activity).getDialog().findViewById(R.id.pinEdit)).setText(pin);
        PinSession.idle(1);
    }

    @Test
    public void lockAsksThePinOnStartAndBackInForeground() {
        PinSession.login("pin@example.com", "pin12345", "2468");
        PinLockManager.getInstance().enable(RuntimeEnvironment.getApplication(), 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        PinSession.idle(1);
        assertNotNull(pinDialog(activity));
        enter(activity, "1111");
        Dialog dialog = pinDialog(activity).getDialog();
        TextView warning = dialog.findViewById(R.id.txtWarning);
        assertEquals(activity.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", "1"), warning.getText().toString());
        enter(activity, "2468");
        assertNull(pinDialog(activity));
        // to the background and back: MainApp's hooks lock it again
        controller.pause().stop();
        PinSession.idle(5);
        controller.restart().resume();
        PinSession.idle(1);
        assertNotNull(pinDialog(activity));
    }

    @Test
    public void lastWrongPinLogsOut() {
        PinSession.login("pin@example.com", "pin12345", "2468");
        PinLockManager.getInstance().enable(RuntimeEnvironment.getApplication(), 0);
        MainActivity activity = PinSession.main();
        enter(activity, "1111");
        enter(activity, "1112");
        enter(activity, "1113");
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment).findFirst().orElse(null);
        assertEquals(activity.getString(R.string.dlg_pin_logout_message),
                ((TextView) message.getDialog().findViewById(R.id.text_message)).getText().toString());
        message.getDialog().dismiss();
        PinSession.idle(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePinActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Turned while the settings ask the PIN, the screen asks it again and takes it. */
    @Test
    public void settingsPinDialogOutlivesARotation() {
        PinSession.login("pin@example.com", "pin12345", "2468");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        PinSession.idle(1);
        controller.get().findViewById(R.id.menu_account).performClick();
        PinSession.idle(1);
        controller.get().findViewById(R.id.app_lock_pin_button).performClick();
        PinSession.idle(1);
        controller.recreate();
        PinSession.idle(1);
        assertTrue(pinDialog(controller.get()).getDialog().isShowing());
        enter(controller.get(), "2468");
        assertTrue(pinDialog(controller.get()).getDialog().findViewById(R.id.settings).isShown());
    }

    /** A message turned with the screen shows its text again, and the turn answers nothing. */
    @Test
    public void messageOutlivesARotationUnanswered() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<Integer> answers = new ArrayList<>();
        MessageDialogFragment.showWithTitle(controller.get().getSupportFragmentManager(), "Locked", "Log in again", (d, which) -> answers.add(which));
        PinSession.idle(1);
        controller.recreate();
        PinSession.idle(1);
        Dialog dialog = ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getName())).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Log in again", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void appLockSettingSwitchesTheLockOnAfterThePin() {
        PinSession.login("pin@example.com", "pin12345", "2468");
        MainActivity activity = PinSession.main();
        assertNull(pinDialog(activity));
        activity.findViewById(R.id.menu_account).performClick();
        PinSession.idle(1);
        activity.findViewById(R.id.app_lock_pin_button).performClick();
        PinSession.idle(1);
        enter(activity, "2468");
        Dialog dialog = pinDialog(activity).getDialog();
        CheckBox lock = dialog.findViewById(R.id.lockAppPinCheckbox);
        assertTrue(dialog.findViewById(R.id.settings).isShown());
        assertFalse(lock.isChecked());
        lock.performClick();
        assertEquals(0, PinLockManager.getInstance().getTimeout());
        dialog.findViewById(R.id.saveButton).performClick();
        PinSession.idle(1);
        // opened again, the setting shows the lock on
        activity.findViewById(R.id.app_lock_pin_button).performClick();
        PinSession.idle(1);
        enter(activity, "2468");
        assertTrue(((CheckBox) pinDialog(activity).getDialog().findViewById(R.id.lockAppPinCheckbox)).isChecked());
    }
}
