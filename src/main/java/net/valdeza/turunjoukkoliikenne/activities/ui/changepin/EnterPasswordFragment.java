/*
 * Password step, reached when no virtual consumer is registered: the typed password is validated
 * and stored in the view model's stateCode, and then the flow moves to the progress stage.
 * Submitting registers a PinChangeAction with ShopFacade, which sends the request with the view
 * model's callback. Error messages arrive through the view model's error LiveData and are shown
 * here.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.validation.PasswordValidator;
import net.payiq.otksamara.R;

public class EnterPasswordFragment extends Fragment {
    private AppCompatButton nextButton;
    private ChangePinViewModel viewModel;
    private TextInputLayout passwordLayout;
    private EditText passwordEdit;
    private PasswordValidator passwordValidator;
    private TextView errorText;
    private TextView infoText;

    /**
     * Shared by the Enter key and the next button. Nothing happens if the layout is missing or
     * validation fails. Otherwise the text is stored as stateCode, stage 3 shows the progress
     * dialog, and a PinChangeAction is registered that reads the stored value when ShopFacade runs
     * it, so stateCode has to be set first.
     */
    static void submitPassword(final EnterPasswordFragment fragment) {
        TextInputLayout textInputLayout = fragment.passwordLayout;
        if (textInputLayout != null && fragment.passwordValidator.validate(textInputLayout)) {
            String oldPin = fragment.passwordEdit.getText().toString();
            fragment.viewModel.getStateCode().setValue(oldPin);
            ChangePinViewModel parent = fragment.viewModel;
            parent.getNavigationState().setValue(3);
            ShopFacade.getInstance().addStateListener(
                    new PinChangeAction(parent)
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The validator needs resources, so it is built once the fragment is attached.
        passwordValidator =  new PasswordValidator(getResources());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // Activity scope gives this step the same view model as ChangePinActivity, whose stage
            // and success state it reads and writes.
            viewModel = new ViewModelProvider(getActivity()).get(ChangePinViewModel.class);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_password, container, false);
        errorText = view.findViewById(R.id.errorMessage);
        // Observing with the view lifecycle ties updates to this view; null values are skipped and
        // an empty string hides the error text.
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), value -> {
            String errorString = value;
            if (value != null) {
                errorText.setText(errorString);
                errorText.setVisibility(errorString.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        infoText = view.findViewById(R.id.infoMessage);
        // The info text appears only when the flow was started from a purchase acceptance, that
        // is, when the success state is true.
        boolean accept = viewModel.getSuccessState().getValue() == Boolean.TRUE;
        if (accept) {
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
        passwordLayout = view.findViewById(R.id.passwordInput);
        if (passwordLayout != null) {
            passwordEdit = passwordLayout.getEditText();
            // Enter on the inner EditText submits, just as the next button does.
            passwordEdit.setOnKeyListener(new PasswordKeyListener(this));
        }
        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new PasswordNextClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the presence of a hardware keyboard is checked; the cursor moves to the end so
        // typing continues after any text already in the field.
        if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS) {
            // No hardware keyboard: show the soft keyboard and focus the field.
            passwordEdit.setSelection(passwordEdit.getText().length());
            passwordEdit.requestFocus();
            Context activity = getActivity();
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
