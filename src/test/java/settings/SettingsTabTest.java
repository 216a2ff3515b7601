package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.LostPasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.fragments.NativeSettingsFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestBackend;

/** The settings tab of the home screen: language, e-mail receipts and the lost password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        // spinners call their listener on a changed selection only, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @After
    public void englishAgain() {
        Session.quiet();
        LocaleHelper.createLocalizedContext(RuntimeEnvironment.getApplication(), "en");
    }

    @Test
    public void receiptSwitchStoresSetting() {
        Session.login();
        MainActivity activity = openSettings();
        boolean before = Boolean.parseBoolean(String.valueOf(TestBackend.get().consumer(Session.LOGIN).get("consumer_bool_receipt")));
        activity.findViewById(R.id.settings_send_receipt_button).performClick();
        TestBackend.await(() -> String.valueOf(!before).equals(String.valueOf(TestBackend.get().consumer(Session.LOGIN).get("consumer_bool_receipt"))), 20000);
    }

    @Test
    public void languageIsStoredAndAppRestartsInIt() {
        // a consumer of its own, so that the other tests' consumer keeps English
        Session.login("language@example.com", "language1234");
        // as the user left the app start before: region chosen, location allowed, a PIN made
        ShopFacade.getInstance().setCountryCode("fi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShopFacade.getInstance().setSessionKey("1234");
        ShopFacade.getInstance().setTestMode(true);
        MainActivity activity = openSettings();
        Spinner spinner = activity.findViewById(R.id.settings_language_spinner);
        spinner.setSelection(1);
        TestBackend.await(() -> dialog(activity) != null, 20000);
        dialog(activity).findViewById(R.id.buttonOk).performClick();

        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("languageChange", false));
        assertEquals("ru", TestBackend.get().consumer("language@example.com").get("consumer_str_language"));
        assertEquals("ru", LocaleHelper.getCurrentLanguage());

        // the restart comes back to the main screen with the consumer still logged in
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, restart).setup().get();
        TestBackend.await(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("LANGUAGE_CHANGE_RESTART", false));
        assertEquals("language@example.com", ShopFacade.getInstance().getConsumerId());
        assertTrue(ShopFacade.getInstance().isLoggedIn());
    }

    @Test
    public void lostPasswordOpensWithTheConsumersEmailAndSendsIt() {
        Session.login("lostpw@example.com", "lostpw1234");
        MainActivity activity = openSettings();
        activity.findViewById(R.id.settings_lost_password_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LostPasswordActivity.class.getName(), intent.getComponent().getClassName());
        LostPasswordActivity lost = Robolectric.buildActivity(LostPasswordActivity.class, intent).setup().get();
        TextInputLayout email = lost.findViewById(R.id.edEmailInput);
        assertEquals("lostpw@example.com", email.getEditText().getText().toString());

        String before = TestBackend.get().lastMessage("lostpw@example.com");
        lost.findViewById(R.id.buttonOk).performClick();
        String success = lost.getString(R.string.lost_password_dlg_success_message);
        Session.waitFor(() -> success.equals(((TextView) lost.findViewById(R.id.messageText)).getText().toString()));
        String sent = TestBackend.get().lastMessage("lostpw@example.com");
        assertNotEquals(before, sent);
        assertTrue(sent.contains("temporary password"));
    }

    private static MainActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("FAST_LOGIN", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the home screen builds its tabs from a delayed start task
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragmentSettings") != null
                && activity.getSupportFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed), 20000);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_account);
        TestBackend.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NativeSettingsFragment && f.isResumed()), 20000);
        return activity;
    }

    private static Dialog dialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        return null;
    }
}
