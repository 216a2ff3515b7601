package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PhoneChangeActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneActivationFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneActivationViewModel;
import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneChangeFragment;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private static final String NEW_PHONE = "+358409998877";

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void newNumberIsVerifiedWithSmsCodeAndWrongCodeShowsError() {
        Session.login();
        PhoneChangeActivity activity = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
        PhoneActivationViewModel model = new ViewModelProvider(activity).get(PhoneActivationViewModel.class);
        TestBackend.await(() -> current(activity) instanceof PhoneChangeFragment && current(activity).getView() != null, 20000);

        View page = current(activity).getView();
        ((TextInputLayout) page.findViewById(R.id.phone_validator_input_layout)).getEditText().setText(NEW_PHONE);
        page.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> current(activity) instanceof PhoneActivationFragment && current(activity).getView() != null
                && Integer.valueOf(3).equals(model.getStatusLiveData().getValue()), 20000);
        String code = TestBackend.get().lastMessage(NEW_PHONE).substring(0, 6);

        View codePage = current(activity).getView();
        TextInputLayout codeInput = codePage.findViewById(R.id.edActivationCode);
        codeInput.getEditText().setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        codePage.findViewById(R.id.btnNext).performClick();
        TextView error = codePage.findViewById(R.id.phone_error_message);
        TestBackend.await(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0, 20000);
        assertFalse(NEW_PHONE.equals(TestBackend.get().consumer(Session.LOGIN).get("consumer_str_telephone")));

        codeInput.getEditText().setText(code);
        codePage.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> Integer.valueOf(5).equals(model.getStatusLiveData().getValue()), 20000);
        assertEquals(NEW_PHONE, TestBackend.get().consumer(Session.LOGIN).get("consumer_str_telephone"));
    }

    private static Fragment current(PhoneChangeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
