/*
 * Confirmation page that shows the phone number and email entered earlier. Its edit icons jump
 * back to those pages, and its send button advances the pager. It reads its values from the view
 * model it shares with the activity, so onCreate must obtain that view model before onCreateView
 * and onResume use it. The activity passes in three navigators through the setters when it creates
 * the page, and each navigator holds the activity that the page moves through.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import net.payiq.otksamara.R;

public
class PhoneVerifyFragment extends BaseRegistrationFragment {
    private TextView phoneText;
    private TextView emailText;
    private LinearLayout phoneLayout;
    private RegistrationViewModel viewModel;
    private PhoneVerifyCallback verifyCallback;
    private PhoneNavigator phoneNavigator;
    private PageNavigator pageNavigator;

    public PhoneVerifyFragment() {
    }

    /**
     * Needs setPhoneNavigator to have been called, which the activity does in getOrCreateFragment.
     */
    public void onPhoneEditClick(View v) {
        this.phoneNavigator.activity.showPhoneNumberPage();
    }

    /**
     * Returns to the email and login page, and relies on setVerifyCallback having been called.
     */
    public void onEmailEditClick(View v) {
        this.verifyCallback.activity.showRegisterLoginPage();
    }

    /**
     * Does nothing until both the page navigator and the view model are set.
     */
    public void onSendVerificationClick(View v) {
        if (this.pageNavigator != null && this.viewModel != null) {
            Activity a = this.getActivity();
            if (a != null) {
                // The keyboard is hidden from whichever view holds focus before paging, so it does
                // not stay open over the next page. When no view has focus there is nothing to
                // hide.
                View currentFocus = this.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager)a.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }

            if (this.pageNavigator != null) {
                // On the last page goToNextPage finishes the activity instead of paging.
                this.pageNavigator.activity.goToNextPage();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration_fragment_confirm, container, false);
        String txtTitle = this.getResources().getString(R.string.confirm_phone_and_email);
        // The title is published to the view model, and the pager adapter reads it from there as
        // the page title.
        this.viewModel.getTitle().setValue(txtTitle);
        this.phoneLayout = (LinearLayout) v.findViewById(R.id.phone_layout);
        v.findViewById(R.id.phone_edit_icon).setOnClickListener(this::onPhoneEditClick);

        this.phoneText = (TextView) v.findViewById(R.id.phone_edit);
        // Comparing against Boolean.TRUE treats a null network status as false, which hides the
        // phone row.
        boolean networkStatus = this.viewModel.getNetworkStatus().getValue() == Boolean.TRUE;
        this.phoneLayout.setVisibility(networkStatus ? View.VISIBLE : View.GONE);
        LinearLayout emailLayout = (LinearLayout) v.findViewById(R.id.email_layout);
        v.findViewById(R.id.email_edit_icon).setOnClickListener(this::onEmailEditClick);

        this.emailText = (TextView) v.findViewById(R.id.email_edit);
        Button sendButton = (Button) v.findViewById(R.id.send_verification_button);
        sendButton.setOnClickListener(this::onSendVerificationClick);
        return v;

    }

    void setVerifyCallback(PhoneVerifyCallback listener) {
        this.verifyCallback = listener;
    }

    void setPhoneNavigator(PhoneNavigator navigator) {
        this.phoneNavigator = navigator;
    }

    void setPageNavigator(PageNavigator navigator) {
        this.pageNavigator = navigator;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity a = this.getActivity();
        if (a != null) {
            // Scoping the provider to the activity yields the same view model instance that the
            // activity and the other pages use. If no activity is attached, the field stays null.
            this.viewModel = (RegistrationViewModel) (new ViewModelProvider(a)).get(RegistrationViewModel.class);
        }

    }

    public void onResume() {
        super.onResume();
        // Refreshed on each resume, so edits made on the phone or email pages appear when the user
        // comes back here.
        String t = (String)this.viewModel.getTelephone().getValue();
        this.phoneText.setText(t);
        t = (String)this.viewModel.getEmail().getValue();
        this.emailText.setText(t);
    }
}
