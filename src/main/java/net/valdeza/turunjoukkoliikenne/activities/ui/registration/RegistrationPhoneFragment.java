/*
 * Collects the phone number for registration, normalises it with PhoneNumberFormatter and stores
 * it in the activity-scoped RegistrationViewModel before moving to the next page. The Enter key,
 * the keyboard's Done action and the next button follow the same path: formatter validation,
 * normalisation into phoneText, then submitPhone, which applies the not-blank rule and hands over
 * to the navigation listener. onCreate restores any saved number and builds the validator, and
 * onStart fills the field with that number or, when there is none, with the formatter's country
 * code.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import net.valdeza.turunjoukkoliikenne.utils.PhoneNumberFormatter;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.payiq.otksamara.R;

public class RegistrationPhoneFragment extends BaseRegistrationFragment {

    /**
     * Holds the number restored from the view model or the latest submitted one; an empty value
     * makes onStart prefill the country code.
     */
    private String phoneText = "";
    private TextInputLayout phoneLayout;
    private EditText phoneInput;
    private NotBlankValidator emptyFieldRule;
    private AppCompatButton nextButton;
    private PhoneNumberCallback navigationListener;
    private PhoneNumberFormatter phoneFormatter;
    /**
     * Used only by onCancelClicked; it is set through setRegistrationListener, separately from the
     * navigation listener.
     */
    private PhoneNumberListener registrationListener;
    private RegistrationViewModel viewModel;

    /**
     * Returns silently without a navigation listener or view model. The not-blank rule then checks
     * the field: on failure the cursor moves to the end of the text, and on success the field's
     * current text is stored in phoneText and in the view model before the next page is requested.
     */
    private void submitPhone() {
        final PhoneNumberCallback navigationListener = this.navigationListener;
        if (navigationListener == null)
            return;
        final RegistrationViewModel viewModel = this.viewModel;
        if (viewModel == null)
            return;
        boolean isPhoneNumberOk = false;
        if (this.phoneLayout != null) {
            if (this.emptyFieldRule.validate(this.phoneLayout)) {
                isPhoneNumberOk = true;
                this.phoneText = this.phoneInput.getText().toString();
            } else
                this.phoneInput.setSelection(this.phoneInput.getText().length());
        }
        if (isPhoneNumberOk) {
            viewModel.getTelephone().setValue(this.phoneText);
            this.navigationListener.activity.goToNextPage();
        }
    }

    public void onCancelClicked(final View v) {
        this.registrationListener.activity.showCloseConfirmDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus goes to the number with the cursor after its last character, so typing continues
        // after a prefilled country code.
        if (this.phoneInput != null) {
            this.phoneInput.requestFocus();
            this.phoneInput.setSelection(this.phoneInput.getText().length());
        }

        this.nextButton.setText(R.string.registration_btn_next);
        // The soft keyboard is shown only when the device reports no hardware keyboard.
        if (this.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS)
            this.showKeyboard(this.phoneInput);
    }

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

    private void showKeyboard(final View v) {
        final Activity activity = this.getActivity();
        if (activity == null || v == null)
            return;
        final InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null)
            service.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Ignores null or empty text, so a missing value never clears the field; the cursor ends up
     * after the inserted text.
     */
    private void setPhoneText(final String s) {
        if (this.phoneInput == null || s == null || s.isEmpty())
            return;
        this.phoneInput.setText(s);
        this.phoneInput.setSelection(this.phoneInput.getText().length());
    }

    void setRegistrationListener(final PhoneNumberListener listener) {
        this.registrationListener = listener;
    }

    public void setNavigationListener(final PhoneNumberCallback listener) {
        this.navigationListener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getActivity() != null) {
            this.viewModel = new ViewModelProvider(this.getActivity()).get(RegistrationViewModel.class);
        }

        this.phoneFormatter = new PhoneNumberFormatter();

        // Only a non-empty saved number replaces the empty default, and that decides in onStart
        // whether the country code is prefilled.
        final String modelPhoneNumber = (String) this.viewModel.getTelephone().getValue();
        if ((modelPhoneNumber != null) && !modelPhoneNumber.isEmpty())
            this.phoneText = modelPhoneNumber;

        this.emptyFieldRule = new NotBlankValidator(this.getResources().getString(R.string.text_validator_field_empty));
    }

    @Override
    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup layoutgroup, final Bundle savedInstanceState) {
        final View view = layoutinflater.inflate(R.layout.fragment_registration_phone, layoutgroup, false);

        final String toolbarTitle = this.getResources().getString(R.string.registration_p_phone_title);
        this.viewModel.getTitle().setValue(toolbarTitle);
        this.phoneLayout = view.findViewById(R.id.edRegistrationPhone);

        // Enter on key release runs the formatter check; if it fails, false is returned and the
        // key event is not consumed, otherwise the normalised number is submitted.
        this.phoneLayout.getEditText().setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                if ((this.phoneLayout == null) || !this.phoneFormatter.validate(this.phoneLayout) || (this.phoneLayout.getEditText() == null))
                    return false;
                this.phoneText = this.phoneFormatter.normalizePhone(this.phoneLayout.getEditText().getText().toString());
                this.submitPhone();
                return true;
            }
            return false;
        });
        if (this.phoneLayout.getEditText() != null) {
            this.phoneInput = this.phoneLayout.getEditText();
            this.phoneInput.setOnEditorActionListener((v, actionId, event) -> {
                // Done always hides the keyboard and consumes the action, but submits only when
                // the formatter accepts the number.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this.hideKeyboard();
                    if ((this.phoneLayout != null) && this.phoneFormatter.validate(this.phoneLayout) && (this.phoneLayout.getEditText() != null)) {
                        this.phoneText = this.phoneFormatter.normalizePhone(this.phoneLayout.getEditText().getText().toString());
                        this.submitPhone();
                    }
                    return true;
                }
                return false;
            });
        }
        if (!this.phoneText.isEmpty())
            this.phoneInput.setText(this.phoneText);

        final LinearLayout layout = view.findViewById(R.id.help_button);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new PhoneHelpClickListener(this));
            layout.setContentDescription(getString(R.string.accessibility_help_registration));
        }

        final TextView leftButton = view.findViewById(R.id.btnCancel);
        final String leftButtonText = this.getResources().getString(R.string.registration_dlg_cancel);
        final SpannableString spannableString = new SpannableString(leftButtonText);
        spannableString.setSpan(new UnderlineSpan(), 0, leftButtonText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        leftButton.setText(spannableString);
        leftButton.setOnClickListener(this::onCancelClicked);

        this.nextButton = view.findViewById(R.id.btnNext);
        // Same validate, normalise and submit path as Enter and Done; an invalid number leaves the
        // page unchanged.
        this.nextButton.setOnClickListener(v -> {
            if ((this.phoneLayout == null) || !this.phoneFormatter.validate(this.phoneLayout) || (this.phoneLayout.getEditText() == null))
                return;
            this.phoneText = this.phoneFormatter.normalizePhone(this.phoneLayout.getEditText().getText().toString());
            this.submitPhone();
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.hideKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: with no saved number the field gets the formatter's country code with the
        // cursor at its end; with a saved number, that number is shown instead.
        if (this.phoneText.isEmpty()) {
            this.setPhoneText(this.phoneFormatter.getCountryCode());
            this.phoneInput.setSelection(this.phoneInput.getText().length());
            return;
        }
        this.setPhoneText(this.phoneText);
    }
}
