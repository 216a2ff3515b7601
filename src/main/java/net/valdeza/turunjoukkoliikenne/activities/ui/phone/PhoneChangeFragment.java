/*
 * Lets the user type a new phone number, validates and normalizes it with PhoneNumberFormatter,
 * and hands it to the hosting activity through the PhoneChangeHolder given to setListener. It
 * shares the activity-scoped PhoneActivationViewModel with PhoneActivationFragment and watches its
 * status. On -1 it parses the last response and shows either a field error dialog for code 31 or a
 * general error. The Enter key and the Next button take the same validate, normalize and forward
 * path. onResume prefills the country code and raises the soft keyboard.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;

import com.google.android.material.textfield.TextInputLayout;

import net.valdeza.turunjoukkoliikenne.activities.PhoneChangeHolder;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PhoneNumberFormatter;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class PhoneChangeFragment extends androidx.fragment.app.Fragment {
    private AppCompatButton nextButton;
    private PhoneChangeHolder holder;
    private PhoneNumberFormatter phoneFormatter;
    private TextInputLayout phoneInputLayout;
    private EditText phoneEditText;
    private PhoneActivationViewModel viewModel;
    /**
     * Last normalized number that passed validation; stays "" until one does.
     */
    private String phone = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same activity-scoped instance as PhoneActivationFragment, so status changes
        // made there are seen here.
        if(getActivity()!=null)
            this.viewModel = (PhoneActivationViewModel) new ViewModelProvider(getActivity()).get(PhoneActivationViewModel.class);
        this.phoneFormatter = new PhoneNumberFormatter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.phone_change_fragment, viewGroup, false);
        this.phoneInputLayout = inflate.findViewById(R.id.phone_validator_input_layout);
        this.phoneEditText = this.phoneInputLayout.getEditText();
        ImageView back = (ImageView) inflate.findViewById(R.id.phoneChangeBackgroundImage);
        PurchaseHelper.loadLocalImage(this.getContext(), back, "background_main", 3);

        // If this is the first status read, it also starts the status request in the view model.
        this.viewModel.getStatusLiveData().observe(this.getViewLifecycleOwner(), num -> this.onStatusChanged((Integer) num));
        this.nextButton = inflate.findViewById(R.id.btnNext);

        this.phoneEditText.setOnKeyListener(this::onKey);
        this.nextButton.setOnClickListener(this::onNextClicked);
        return inflate;
    }

    /**
     * Ignores its argument and rereads the status; only -1 with a stored response is handled.
     * Because LiveData delivers its current value to a new observer, recreating the view while the
     * status is -1 runs this again.
     */
    public void onStatusChanged(Integer num) {
        Integer d = (Integer) this.viewModel.getStatusLiveData().getValue();
        if(d!= null && d == -1) {
            Response response = this.viewModel.getResponse();
            if(response != null) {
                ApiResponse parse = ResponseParser.parse(response);
                // For code 31 the dialog shows the field message, and its button moves focus back
                // to the phone field; every other code goes to handleErrorSafely.
                if(parse.getCode() == 31) {
                    String fromField = PurchaseHelper.getFieldErrorMessage(parse, this.getActivity());
                    OkDialogFragment.showWithTitle(
                            this.getParentFragmentManager(),
                            fromField,
                            (dialog, which) -> {
                                EditText focusField = this.phoneInputLayout.getEditText();
                                if(focusField != null) focusField.requestFocus();
                            }
                    );
                }
                else {
                    PurchaseHelper.handleErrorSafely(this.getParentFragmentManager(), this.getActivity(), response);
                }
            }
        }
    }

    /**
     * Acts only on Enter key-up, so the key-down event does not trigger a second pass. Returns
     * true to consume the key only after the number validates; otherwise false lets the EditText
     * handle it.
     */
    public boolean onKey(View unused_view, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if(this.phoneInputLayout!=null) {
                if (this.phoneFormatter.validate(this.phoneInputLayout)) {
                    if(this.phoneInputLayout.getEditText()!=null) {
                        String number = this.phoneInputLayout.getEditText().getText().toString();
                        this.phone = this.phoneFormatter.normalizePhone(number);
                        // Without a holder the number is kept in phone but not forwarded.
                        if (this.holder != null) {
                            this.holder.activity.setPhoneNumber(this.phone);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same path as Enter, but reads phoneEditText directly; invalid input does nothing here beyond
     * what validate does to the layout.
     */
    public void onNextClicked(View unused_view) {
        if(this.phoneEditText!=null && this.phoneFormatter.validate(this.phoneInputLayout))
        {
            this.phone = this.phoneFormatter.normalizePhone(this.phoneEditText.getText().toString());
            if(this.holder!=null) {
                this.holder.activity.setPhoneNumber(this.phone);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String countryCode = this.phoneFormatter.getCountryCode();
        this.nextButton.setText(R.string.registration_btn_next);
        // Prefills the country code only when the field is empty, so a number already typed
        // survives a resume; the cursor then goes to the end so typing continues after the prefix.
        if (this.phoneEditText.getText().length() == 0) {
            this.phoneEditText.setText(countryCode);
        }
        this.phoneEditText.setSelection(this.phoneEditText.getText().length());
        this.phoneEditText.requestFocus();
        // show the soft keyboard for the phone field
        EditText focusedEditText = this.phoneEditText;
        Context context = this.getContext();
        if (context != null && focusedEditText != null) {
            // SHOW_IMPLICIT requests the keyboard without forcing it; a null context or service
            // skips this step.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(focusedEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Must be called for valid numbers to reach the activity; until then onKey and onNextClicked
     * only update phone.
     */
    public void setListener(PhoneChangeHolder h) {
        this.holder = h;
    }
}
