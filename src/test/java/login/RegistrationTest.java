package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.registration.PhoneVerifyFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.registration.RegistrationActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.registration.RegistrationEmailFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.registration.RegistrationPhoneFragment;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((TextInputLayout) page.findViewById(id)).getEditText().setText(text);
    }

    /** The registration as the terms step opens it (shop info loaded by the start), filled in up to the e-mail page. */
    private static RegistrationActivity register(String email, String password) {
        Start.loginChoice(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class);
        intent.putExtra("askPhone", true);
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        View emailPage = page(activity, RegistrationEmailFragment.class);
        type(emailPage, R.id.edRegistrationEmail, email);
        type(emailPage, R.id.edRegistrationPassword, password);
        emailPage.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> true, 1000);
        return activity;
    }

    private static void phoneAndSend(RegistrationActivity activity, String phone) {
        View phonePage = page(activity, RegistrationPhoneFragment.class);
        type(phonePage, R.id.edRegistrationPhone, phone);
        phonePage.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> true, 1000);
        page(activity, PhoneVerifyFragment.class).findViewById(R.id.send_verification_button).performClick();
    }

    private static Dialog dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        return null;
    }

    private static String dialogText(FragmentActivity activity) {
        Dialog dialog = dialog(activity);
        if (dialog == null)
            return null;
        TextView message = dialog.findViewById(R.id.text_message);
        return message != null ? message.getText().toString() : "";
    }

    private static String code(String phone) {
        Matcher m = Pattern.compile("\\d{6}").matcher(TestBackend.get().lastMessage(phone));
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void registersAndVerifiesThePhoneWithTheSmsCode() {
        RegistrationActivity activity = register("newuser@example.com", "newuser123");
        phoneAndSend(activity, "+358401110001");
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(11, next.getIntExtra("appStartActivityNextStage", 0));
        Map<String, Object> consumer = TestBackend.get().consumer("newuser@example.com");
        assertNotNull(consumer);
        assertEquals("newuser123", consumer.get("password"));

        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, next).setup().get();
        TestBackend.await(() -> Start.shown(start, R.id.edActivationCode), 20000);
        assertEquals("+358401110001", ((TextView) start.findViewById(R.id.phone_number_display)).getText().toString());
        // "change number": the new number gets the code
        start.findViewById(R.id.phone_edit_button).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        type(change.findViewById(android.R.id.content), R.id.phoneNumberInput, "+358401110009");
        change.findViewById(R.id.buttonSend).performClick();
        TestBackend.await(() -> TestBackend.get().lastMessage("+358401110009") != null, 20000);
        String code = code("+358401110009");

        type(start.findViewById(android.R.id.content), R.id.edActivationCode, "000000".equals(code) ? "111111" : "000000");
        start.findViewById(R.id.btnNext).performClick();
        String failure = start.getString(R.string.registration_dlg_failure_message);
        TestBackend.await(() -> failure.equals(dialogText(start)), 20000);

        type(start.findViewById(android.R.id.content), R.id.edActivationCode, code);
        start.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> "+358401110009".equals(consumer.get("consumer_str_telephone")), 20000);
        String verified = start.getString(R.string.sms_verify_ok);
        AtomicReference<Dialog> ok = new AtomicReference<>();
        TestBackend.await(() -> {
            for (Fragment f : start.getSupportFragmentManager().getFragments())
                if (f instanceof OkDialogFragment && ((OkDialogFragment) f).getDialog() != null)
                    ok.set(((OkDialogFragment) f).getDialog());
            return ok.get() != null;
        }, 20000);
        assertEquals(verified, ((TextView) ok.get().findViewById(R.id.text_title)).getText().toString());
        ok.get().findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> LoginTest.visible(start, "newPin") || shadowOf(start).peekNextStartedActivity() != null, 20000);
    }

    @Test
    public void existingEmailIsRefused() {
        RegistrationActivity activity = register("login@example.com", "whatever123");
        phoneAndSend(activity, "+358401110002");
        String exists = activity.getString(R.string.registration_dlg_consumer_exist_message);
        TestBackend.await(() -> exists.equals(dialogText(activity)), 20000);
    }

    @Test
    public void rejectedPhoneGoesBackToItsPage() {
        RegistrationActivity activity = register("badphone@example.com", "badphone123");
        phoneAndSend(activity, "+35840");
        TestBackend.await(() -> dialogText(activity) != null, 20000);
        assertEquals("invalid phone number", dialogText(activity));
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                ((DialogFragment) f).getDialog().findViewById(R.id.buttonOk).performClick();
        TestBackend.await(() -> true, 1000);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
