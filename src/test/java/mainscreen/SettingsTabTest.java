package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.AboutActivity;
import net.valdeza.turunjoukkoliikenne.activities.ChangePasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.ConsumerAccountsActivity;
import net.valdeza.turunjoukkoliikenne.activities.CustomerFeedbackActivity;
import net.valdeza.turunjoukkoliikenne.activities.LostPasswordActivity;
import net.valdeza.turunjoukkoliikenne.activities.SettingsUserInfoActivity;
import net.valdeza.turunjoukkoliikenne.activities.TermsOfUseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    private static MainActivity account(MainActivity activity) {
        activity.findViewById(R.id.menu_account).performClick();
        MainSession.idle();
        return activity;
    }

    private static void opens(MainActivity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        MainSession.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getResources().getResourceEntryName(button), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsTheConsumersDataAndOpensEachSettingsScreen() {
        MainActivity activity = account(MainSession.main("demo@example.com", "demo1234").get());
        // the stand-in's default payment method of the consumer and its e-mail receipt choice
        assertEquals(FormatUtils.getAccountName(activity, "CREDITCARD"),
                ((TextView) activity.findViewById(R.id.current_payment_method_title)).getText().toString());
        assertEquals("Visa", ((TextView) activity.findViewById(R.id.current_payment_method_description)).getText().toString());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.settings_send_receipt_switch)).isChecked());
        opens(activity, R.id.settings_payment_methods_button, ConsumerAccountsActivity.class);
        opens(activity, R.id.settings_manage_user_info, SettingsUserInfoActivity.class);
        opens(activity, R.id.settings_change_pin_button, ChangePinActivity.class);
        opens(activity, R.id.settings_change_password_button, ChangePasswordActivity.class);
        opens(activity, R.id.settings_lost_password_button, LostPasswordActivity.class);
        opens(activity, R.id.settings_feedback_button, CustomerFeedbackActivity.class);
        opens(activity, R.id.settings_app_info_button, AboutActivity.class);
        opens(activity, R.id.settings_terms_of_use_button, TermsOfUseActivity.class);
        opens(activity, R.id.settings_change_user, AppStartActivity.class);
        activity.findViewById(R.id.app_lock_pin_button).performClick();
        MainSession.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AppPinDialog"));
    }
}
