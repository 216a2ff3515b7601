/*
 * Shows the terms-of-use step of the app start flow and turns the user's OK or Cancel into the
 * next step of the shared AppStartViewModel. onAttach takes the view model from the host activity,
 * onCreateView wires the buttons and checkbox, and onVisibilityChanged adds or removes a child
 * WebPageFragment that renders the terms. OK can only be enabled once agreeEnabled is true
 * and the box is checked. Both clicks first pass a value to the virtual consumer state, then
 * proceed picks among registering acceptance, opening RegistrationActivity or passing a code to
 * the main state.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.user.UserManager;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.registration.RegistrationActivity;
import net.valdeza.turunjoukkoliikenne.fragments.WebPageFragment;
import net.payiq.otksamara.R;

public class TermsFragment extends BaseStartFragment {

    private Button okButton;
    private Button cancelButton;
    CheckBox agreeCheckBox;

    /**
     * Gate for the checkbox and OK button: reset to false in onCreateView and read by the checkbox
     * listener and onVisibilityChanged, but this class never sets it true itself.
     */
    boolean agreeEnabled = false;
    /**
     * Copied from the set_user_login argument each time the fragment becomes visible and forwarded
     * into the terms page's arguments; defaults to false.
     */
    private boolean userLoginSet = false;
    /**
     * True from onCreateView until onDestroy; onVisibilityChanged only touches the views while it
     * is set, because before onCreateView the view fields are still null.
     */
    private boolean viewCreated = false;
    private AppStartViewModel viewModel;
    /**
     * The child page currently placed in R.id.container; a new one is created on every show, and a
     * hide while it is still null does nothing.
     */
    private WebPageFragment termsFragment = null;
    private TextView termsText;

    /**
     * With isMainReady false the caller name decides: "consuLogin" with accept registers
     * acceptance and leaves the next step to ResultHandler, while decline passes 17;
     * "virtuLogin" passes 14 when the virtual consumer state reads 1 and otherwise falls through
     * to 7; any other name or null does nothing. With isMainReady true, accept opens
     * RegistrationActivity and decline falls through to 7.
     */
    private void proceed(boolean accept) {
        if (!viewModel.isMainReady()) {
            final String caller = viewModel.getFragmentName();
            if (caller == null) {
                return;
            }
            if (caller.equals("consuLogin")) {
                if (accept) {
                    UserManager settings = ShopFacade.getInstance().getSettings();
                    HashMap params = new HashMap<>(1);
                    params.put("_TERMS", "{timestamp}");
                    // The map holds the single _TERMS entry with the literal text "{timestamp}";
                    // the method returns right after, so no main state is passed here.
                    settings.storeKeystoreValues(new ResultHandler(viewModel), params, "force_skip_cache");
                    return;
                }
                viewModel.getMainState().setValue(17);
                return;
            }
            if (!caller.equals("virtuLogin")) {
                return;
            }
            // Stays 0 when reading throws, for example when getValue() returns null and the cast value
            // cannot be unboxed, so a failed read ends at setValue(7) below.
            int loginState = 0;
            try {
                loginState = (Integer) viewModel.getVirtualConsumerState().getValue();
            } catch (Exception e) {
                String message = "" + e;
            }
            if (loginState == 1) {
                viewModel.getMainState().setValue(14);
                return;
            }
        } else if (accept) {
            // Without a context nothing is launched and the main state is left unchanged; the
            // return also skips the setValue(7) at the end.
            synchronized (this) {
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), RegistrationActivity.class);
                    intent.addFlags(536903680);
                    intent.putExtra("askPhone", true);
                    // The reply arrives in onActivityResult under the same request code 820.
                    startActivityForResult(intent, 820);
                }
                return;
            }
        }
        viewModel.getMainState().setValue(7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 820) {
            viewModel.getMainState().setValue(7);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(AppStartViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        okButton = view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this::onOkClick);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        termsText = view.findViewById(R.id.termsText);
        termsText.setText(getString(R.string.accept_terms_of_use));
        agreeCheckBox = view.findViewById(R.id.cbAgree);
        // Starts disabled; onVisibilityChanged enables it only when agreeEnabled is true.
        agreeCheckBox.setEnabled(false);
        // Checking or unchecking mirrors into the OK button only while agreeEnabled is true;
        // before that, toggling leaves OK unchanged.
        agreeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    if (agreeEnabled) {
                        okButton.setEnabled(isChecked);
                    }
                }
        );
        // Only for the "ru" language is the label replaced; other languages keep the layout's
        // text.
        if (ShopFacade.getInstance().getLanguage().equals("ru"))
            agreeCheckBox.setText(R.string.loan_cb_agree);

        LinearLayout helpButton = view.findViewById(R.id.help_button);
        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new TermsHelpClickListener(this));
        }

        agreeEnabled = false;
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewCreated = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        FragmentTransaction transaction;
        if (visible) {
            //get the argument
            final Bundle args = getArguments();
            if (args != null) {
                // Without arguments the previous value of userLoginSet is kept.
                userLoginSet = args.getBoolean("set_user_login", false);
            }
            if (viewCreated) {
                // With terms acceptance enabled the text, cancel button and an unchecked box are
                // shown and OK stays disabled until the box is checked; otherwise the box and text
                // are hidden and OK is still disabled.
                if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
                    okButton.setText(getString(R.string.registration_btn_next));
                    termsText.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    agreeCheckBox.setChecked(false);
                    if (agreeEnabled) {
                        agreeCheckBox.setEnabled(true);
                    } else {
                        agreeCheckBox.setEnabled(false);
                    }
                    agreeCheckBox.setVisibility(View.VISIBLE);
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(false);
                    agreeCheckBox.setVisibility(View.GONE);
                    termsText.setVisibility(View.GONE);
                }

            }
            // add fragment to show terms of use
            termsFragment = new WebPageFragment();
            Bundle cmdArgs = new Bundle();
            cmdArgs.putString("command", "license");
            cmdArgs.putString("command_params", android.support.v4.media.session.u.F());
            cmdArgs.putBoolean("set_user_login", userLoginSet);
            termsFragment.setArguments(cmdArgs);
            termsFragment.setCallback(new NetworkStateListener(this));
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, termsFragment, "TermsOfUseFragment");
        } else {
            //remove terms of use fragment
            if (termsFragment == null) {
                return;
            }
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(termsFragment);
        }
        transaction.commit();
    }

    /**
     * Passes 0 when the settings still need terms acceptance, otherwise 1, the same choice the
     * view model constructor makes, then proceeds with accept false.
     */
    private void onCancelClick(View view) {
        if (ShopFacade.getInstance().getSettings().needsTermsAcceptance()) {
            viewModel.getVirtualConsumerState().setValue(0);
        } else {
            viewModel.getVirtualConsumerState().setValue(1);
        }
        proceed(false);
    }

    /**
     * Always passes 1 to the virtual consumer state before proceeding with accept true.
     */
    private void onOkClick(View view) {
        viewModel.getVirtualConsumerState().setValue(1);
        proceed(true);
    }

    @Override
    public void onRetry() {
        onCancelClick(cancelButton);
    }
}
