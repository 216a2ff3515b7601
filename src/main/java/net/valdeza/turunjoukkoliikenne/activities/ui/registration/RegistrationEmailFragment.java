/*
 * Collects the registration email address and password, checks each with its validators and, when
 * both pass, stores them in the activity-scoped RegistrationViewModel before asking the navigation
 * listener's activity to go to the next page. onAttach builds the not-blank rule, onCreate fetches
 * the view model and restores earlier values, onCreateView wires the inputs and buttons and builds
 * the other validators, and onStart copies the restored values back into the fields. The last
 * accepted texts are cached in emailText and passwordText, so values survive leaving and returning
 * to this page.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.validation.InvalidEmailValidator;
import net.valdeza.turunjoukkoliikenne.validation.PasswordValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

public class RegistrationEmailFragment extends BaseRegistrationFragment {
    /**
     * Last email that passed validation, or a value restored from the view model; it starts as an
     * empty string so isEmpty checks never see null.
     */
    private String emailText = "";
    private TextInputLayout emailLayout;
    private EditText emailInput;
    /**
     * Built in onAttach, which has to run before onCreateView so the email validator group
     * receives a constructed rule.
     */
    private NotBlankValidator emptyFieldRule;
    /**
     * Set through setNavigationListener; onNextClicked needs it set before the next button is
     * pressed.
     */
    private LoginFragmentCallback navigationListener;
    protected LoginFragmentListener navigator;
    private String passwordText = "";
    private TextInputLayout passwordLayout;
    private EditText passwordInput;
    /**
     * Group holding the invalid-email rule and the not-blank rule, applied to the email layout in
     * isEmailValid.
     */
    private ValidatorGroup emailValidator;
    private InvalidEmailValidator invalidEmailRule;
    private PasswordValidator passwordValidator;
    private RegistrationViewModel viewModel;
    private LinearLayout emailView;
    private LinearLayout buttonsView;

    /**
     * Both checks run before the condition, so pressing next shows errors on both fields at once;
     * putting the calls inside the && would skip the password check whenever the email fails.
     */
    public void onNextClicked(final View view) {
        final boolean isEmailValid = this.isEmailValid();
        final boolean isPasswordValid = this.isPasswordValid();

        if (isEmailValid && isPasswordValid) {
            // Values go to the shared view model first, so later pages and sendConsumerInfo can
            // read them.
            this.viewModel.getEmail().setValue(this.emailText);
            this.viewModel.getPassword().setValue(this.passwordText);
            this.navigationListener.activity.goToNextPage();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup layoutgroup, final Bundle savedinstancestate) {
        final View view = layoutinflater.inflate(R.layout.fragment_registration_email, layoutgroup, false);

        final String title = this.getResources().getString(R.string.registration_p_email_title);
        this.viewModel.getTitle().setValue(title);

        this.emailView = view.findViewById(R.id.email_view);
        this.emailView.setVisibility(View.GONE);
        this.buttonsView = view.findViewById(R.id.buttons_view);
        this.buttonsView.setVisibility(View.GONE);

        final TextView emailGdprTextView = view.findViewById(R.id.registration_email_gdpr);
        emailGdprTextView.setVisibility(View.VISIBLE);

        this.emailLayout = view.findViewById(R.id.edRegistrationEmail);
        this.passwordLayout = view.findViewById(R.id.edRegistrationPassword);
        // Validators are built only on the first view creation; later calls to onCreateView reuse
        // the same objects, because the fragment instance outlives its views.
        if (this.invalidEmailRule == null) {
            this.invalidEmailRule = new InvalidEmailValidator(this.getResources().getString(R.string.text_validator_invalid_email));
            this.emailValidator = new ValidatorGroup();
            this.emailValidator.addValidator(this.invalidEmailRule);
            this.emailValidator.addValidator(this.emptyFieldRule);
        }

        if (this.passwordValidator == null) {
            this.passwordValidator = new PasswordValidator(this.getResources());
        }

        this.emailView.setVisibility(View.VISIBLE);
        this.buttonsView.setVisibility(View.VISIBLE);

        final LinearLayout layout = view.findViewById(R.id.help_button);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new EmailHelpClickListener(this));
            layout.setContentDescription(getString(R.string.accessibility_help_registration));
        }

        final ImageView payiqHelp = view.findViewById(R.id.payiq_help);
        if (payiqHelp != null) {
            payiqHelp.setOnClickListener(new PayiqHelpClickListener(this));
        }

        if (this.emailLayout.getEditText() != null) {
            this.emailInput = this.emailLayout.getEditText();
            // The Done action hides the soft keyboard and validates, which shows any error; it
            // returns true to consume the action and does not advance the page.
            this.emailInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this.hideKeyboard();
                    this.isEmailValid();
                    return true;
                }
                return false;
            });
            // Enter from a hardware keyboard validates only on key release; other keys, and the
            // press event itself, return false and are handled normally.
            this.emailInput.setOnKeyListener((v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    this.isEmailValid();
                    return true;
                }
                return false;
            });
        }

        if ((this.passwordLayout != null) && (this.passwordLayout.getEditText() != null)) {
            this.passwordInput = this.passwordLayout.getEditText();
            // Same listeners as for the email field, but they validate the password.
            this.passwordInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this.hideKeyboard();
                    this.isPasswordValid();
                    return true;
                }
                return false;
            });
            this.passwordInput.setOnKeyListener((v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    this.isPasswordValid();
                    return true;
                }
                return false;
            });
        }

        final TextView leftButton = view.findViewById(R.id.btnCancel);
        final String leftButtonText = this.getResources().getString(R.string.registration_dlg_cancel);
        final SpannableString spannableString = new SpannableString(leftButtonText);
        // The underline covers the whole cancel label, from index 0 to its length, so the text
        // button reads like a link.
        spannableString.setSpan(new UnderlineSpan(), 0, leftButtonText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        leftButton.setText(spannableString);
        leftButton.setOnClickListener(new EmailCancelClickListener(this));

        final AppCompatButton nextButton = view.findViewById(R.id.btnNext);
        nextButton.setText(R.string.registration_btn_next);
        nextButton.setOnClickListener(this::onNextClicked);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        final int keyboardState = this.getResources().getConfiguration().keyboard;
        // Without a hardware keyboard, focus the first field to fill in and show the soft keyboard.
        if (keyboardState == Configuration.KEYBOARD_NOKEYS) {
            // Focus goes to the email field while it is empty; for example, after returning with a
            // restored address, the password field is focused instead.
            EditText focusInput = this.emailInput;
            if (this.emailInput.getText().toString().isEmpty())
                this.emailInput.requestFocus();
            else {
                this.passwordInput.requestFocus();
                focusInput = this.passwordInput;
            }
            this.showKeyboard(focusInput);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreateView, so the inputs exist; the cached texts restored in
        // onCreate are written back here, and only non-empty values overwrite the fields.
        if (!this.emailText.isEmpty()) {
            final String email = this.emailText;
            if ((this.emailInput != null) && (email != null) && !email.isEmpty()) {
                this.emailInput.setText(email);
            }
        }

        if (!this.passwordText.isEmpty()) {
            final String password = this.passwordText;
            if ((this.passwordInput != null) && (password != null) && !password.isEmpty()) {
                this.passwordInput.setText(password);
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus, using its window token; it does
     * nothing when the fragment is detached or nothing is focused.
     */
    private void hideKeyboard() {
        final Activity activity = this.getActivity();
        if (activity == null)
            return;
        final View view = activity.getCurrentFocus();
        if (view == null)
            return;
        final InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null)
            service.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests the soft keyboard for the given view with SHOW_IMPLICIT; this is skipped when the
     * fragment is detached or the view is null.
     */
    private void showKeyboard(final View focusInput) {
        final Activity activity = this.getActivity();
        if (activity == null || focusInput == null)
            return;
        final InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null)
            service.showSoftInput(focusInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Runs the email validator group on the layout; the text is cached only when it passes, so a
     * failed check leaves the last accepted email in emailText.
     */
    private boolean isEmailValid() {
        if ((this.emailLayout != null) && (this.emailLayout.getEditText() != null)) {
            final EditText editText = this.emailLayout.getEditText();
            if (this.emailValidator.validate(this.emailLayout)) {
                this.emailText = editText.getText().toString();
                return true;
            }
        }
        return false;
    }

    private boolean isPasswordValid() {
        // The password text is read from passwordInput, which onCreateView set to this same
        // layout's edit text.
        if ((this.passwordLayout != null) && (this.passwordLayout.getEditText() != null) && this.passwordValidator.validate(this.passwordLayout)) {
            this.passwordText = this.passwordInput.getText().toString();
            return true;
        }

        return false;
    }

    public void setNavigationListener(final LoginFragmentCallback listener) {
        this.navigationListener = listener;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads build the same not-blank rule, so it exists whichever one the
        // platform calls.
        this.emptyFieldRule = new NotBlankValidator(this.getResources().getString(R.string.text_validator_field_empty));
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.emptyFieldRule = new NotBlankValidator(this.getResources().getString(R.string.text_validator_field_empty));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getActivity() != null) {
            // The view model is scoped to the host activity, so every registration page in that
            // activity sees the same email, password and phone values.
            this.viewModel = new ViewModelProvider(this.getActivity()).get(RegistrationViewModel.class);
        }

        // Only non-empty model values replace the cached fields; the view model's constructor
        // seeds email and password with "", which leaves the fields empty.
        final String modelEmailText = (String) this.viewModel.getEmail().getValue();
        if ((modelEmailText != null) && !modelEmailText.isEmpty())
            this.emailText = modelEmailText;

        final String modelPasswordText = (String) this.viewModel.getPassword().getValue();
        if ((modelPasswordText != null) && !modelPasswordText.isEmpty())
            this.passwordText = modelPasswordText;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the page pauses, for example when another page replaces
        // it.
        this.hideKeyboard();
    }
}
