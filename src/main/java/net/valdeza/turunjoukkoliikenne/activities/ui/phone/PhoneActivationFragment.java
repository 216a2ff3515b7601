/*
 * Shows the screen where the user enters the activation code for a phone number. onCreate obtains
 * the activity-scoped PhoneActivationViewModel, which onCreateView then needs to observe status
 * and error LiveData and to submit the number to change. onCreateView also registers an
 * SmsReceiver whose FragmentValidationCallback fills in and submits a received code, and starts
 * the Play services SMS retriever. A code can also be submitted with the Next button or with the
 * Enter key through PhoneEnterKeyListener. The receiver is unregistered in onPause and created
 * again in onResume when none is held.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.error.ApiResponse;

import sms.retriever.SmsRetrieverClient;

import com.google.android.material.textfield.TextInputLayout;

import net.valdeza.turunjoukkoliikenne.utils.PhoneNumberFormatter;
import net.valdeza.turunjoukkoliikenne.utils.SmsReceiver;
import net.payiq.otksamara.R;

public class PhoneActivationFragment extends androidx.fragment.app.Fragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Package-private so that FragmentValidationCallback and PhoneEnterKeyListener in this package
     * can read the code input and the view model.
     */
    TextInputLayout codeInputLayout;
    EditText codeEditText;
    /**
     * Null when no receiver has been created or after onPause unregistered it; onResume registers
     * a new one only while this is null.
     */
    private SmsReceiver smsReceiver;
    private EditText activationEditText;
    PhoneActivationViewModel viewModel;
    private TextView errorMessageView;
    private TextView phoneNumberDisplay;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_phone_activation, viewGroup, false);

        // Observers follow the view lifecycle, so they detach when the view is destroyed. The
        // first getStatusLiveData call also sets status 4 and starts the status request in the
        // view model.
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), num -> updateErrorVisibility((Integer) num));
        // getErrorLiveData seeds an empty ApiResponse, so showError runs once on first observe
        // with that value.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), apiResponse -> showError(PhoneActivationFragment.this, (ApiResponse) apiResponse));

        try {
            if (getActivity() != null) {
                // The retriever listeners take no action on the task result; the retrieved SMS
                // arrives through the receiver registered here. An exception from either step is
                // caught, and the screen is still built for manual entry.
                registerSmsReceiver();
                FragmentActivity activity = getActivity();
                com.google.android.gms.tasks.OnSuccessListener retrieverSuccessListener = RetrieverSuccessListener.INSTANCE;
                com.google.android.gms.tasks.OnFailureListener retrieverFailureListener = RetrieverFailureListener.INSTANCE;
                com.google.android.gms.tasks.Task startSmsRetriever = new SmsRetrieverClient(activity).startSmsRetriever();
                startSmsRetriever.addOnSuccessListener(retrieverSuccessListener);
                startSmsRetriever.addOnFailureListener(retrieverFailureListener);
            }
        } catch (Exception e) {
            new StringBuilder("Exception ").append(e);
        }
        this.codeInputLayout = (TextInputLayout) inflate.findViewById(R.id.edActivationCode);
        this.codeEditText = (EditText) inflate.findViewById(R.id.editTextCode);

        this.phoneNumberDisplay = (TextView) inflate.findViewById(R.id.phone_number_display);
        // Holds a pending number stored by an earlier response or by submitPhoneNumber, or ""
        // otherwise; the status request started above is asynchronous and may not have answered
        // yet.
        String phoneNumber = this.viewModel.getPhoneNumber();
        if (phoneNumber.isEmpty()) {
            phoneNumber = ShopFacade.getInstance().getSettings().getConsumerData().getPhone();    // fall back to the user's number
        }
        // submitPhoneNumber sends nothing when the number equals the stored consumer phone, so a
        // fallback number is only shown and recorded, not resent.
        if (phoneNumber!=null && !phoneNumber.isEmpty()) {
            this.viewModel.submitPhoneNumber(phoneNumber);
            this.phoneNumberDisplay.setText(phoneNumber);
        }
        this.errorMessageView = (TextView) inflate.findViewById(R.id.phone_error_message);
        // Starts hidden; updateErrorVisibility shows it when the status becomes -1 or 3.
        this.errorMessageView.setText("");
        this.errorMessageView.setVisibility(View.GONE);
        // activationEditText is the same EditText that the Next button and PhoneEnterKeyListener
        // read.
        if (this.codeInputLayout.getEditText() != null) {
            this.activationEditText = this.codeInputLayout.getEditText();
        }
        this.activationEditText.setOnKeyListener(new PhoneEnterKeyListener(this));
        this.activationEditText.requestFocus();
        ((Button) inflate.findViewById(R.id.btnNext)).setOnClickListener(view -> {
            // The text is read fresh on each click, and an empty field sends nothing.
            if (PhoneActivationFragment.this.codeInputLayout.getEditText() != null) {
                String obj = PhoneActivationFragment.this.codeInputLayout.getEditText().getText().toString();
                if (!obj.isEmpty()) {
                    PhoneActivationFragment.this.viewModel.submitVerificationCode(obj);
                }
            }
        });
        return inflate;
    }

    /**
     * Ignores its argument and rereads the current status: -1 and 3 show the error view, 5 and 2
     * hide it, and any other value leaves it unchanged. For example, a failed verification sets
     * -1, so the message written by showError becomes visible.
     */
    public void updateErrorVisibility(Integer num) {
        Integer d2 = (Integer) this.viewModel.getStatusLiveData().getValue();
        if (d2 != null) {
            int intValue = d2;
            if (intValue != -1) {
                if (intValue == 5 || intValue == 2) {
                    this.errorMessageView.setVisibility(View.GONE);
                    return;
                }
                if (intValue != 3) {
                    return;
                }
            }
            this.errorMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so the error observer can call it with the fragment passed in. A null response, or
     * one with an empty error code, leaves the current text in place.
     */
    public static void showError(PhoneActivationFragment phoneActivationFragment, ApiResponse apiResponse) {
        if (apiResponse != null) {
            apiResponse.getCode();
            if (!apiResponse.getErrorCode().isEmpty()) {
                String message = apiResponse.getMessage();
                phoneActivationFragment.errorMessageView.setText(message);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        if(getActivity() == null) return;

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without an activity the view model stays null. It is scoped to the activity, so
        // PhoneChangeFragment hosted by the same activity gets the same instance.
        if(getActivity() == null) return;

        new PhoneNumberFormatter();
        this.viewModel = (PhoneActivationViewModel) new ViewModelProvider(getActivity()).get(PhoneActivationViewModel.class);
    }

    /**
     * An exception from unregisterReceiver is swallowed and leaves the field set, so onResume will
     * not register a second receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.smsReceiver != null) {
            try {

                if(getActivity() == null) return;

                getActivity().unregisterReceiver(this.smsReceiver);
                this.smsReceiver = null;
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check prevents a second registration when onResume follows onCreateView, which
        // has already registered one.
        if (this.smsReceiver == null && getActivity() != null) {
            try {
                registerSmsReceiver();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Passing the Play services send permission as the broadcast permission means only senders
     * holding it can deliver to this receiver. Each call creates a new receiver and callback bound
     * to this fragment.
     */
    private void registerSmsReceiver() {
        this.smsReceiver = new SmsReceiver();
        this.smsReceiver.setCallback(new FragmentValidationCallback(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        getActivity().registerReceiver(this.smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }
}
