/*
 * Login screen of the app-start flow. It checks the entered login and password, stores them in the
 * activity-scoped AppStartViewModel, and moves the flow on by writing numeric codes to the view
 * model's main state. On a login tap, an asset named after the login can reconfigure the shop
 * facade and start a server-info fetch, whose response comes back through LoginCallback to
 * onLoginResult. Without such an asset, the keyboard is hidden and the state moves on at once. The
 * view model is set in onAttach and the views in onCreateView, and the created flag gates
 * onVisibilityChanged.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.model.Response;
import app.user.VirtualConsumerManager;

import java.util.ArrayList;
import java.util.Properties;

import net.valdeza.turunjoukkoliikenne.activities.LostPasswordActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.InvalidEmailValidator;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.validation.PasswordValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

public class LoginFragment extends BaseStartFragment {
 
    /**
     * Region file name. It starts from the shop facade's consumer token when that is non-empty.
     * When at most one region exists, it is replaced by the "filename" of that region or of the
     * default properties. With several regions, it is used to look up the region name shown on
     * screen.
     */
    private String filename = "";
    private Button loginButton;
    private EditText emailInput;
    private EditText passwordInput;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private TextView reloginMessage;
    /**
     * Password-field validator, built in onCreateView, while validatorChain holds the email-format
     * and not-blank checks for the login field.
     */
    private PasswordValidator validator;
    private ValidatorGroup validatorChain;
    private AppStartViewModel viewModel;
    /**
     * Set true at the end of onCreateView and false in onDestroy, so visibility changes only touch
     * views that are bound.
     */
    private boolean created = false;

    /**
     * Each time the screen becomes visible, this resets terms acceptance, clears the password,
     * re-enables login and prefills the login field. The field may then be overwritten: a
     * registered virtual consumer gets the non-empty shop name, and a relogin gets the settings'
     * license key with the relogin message shown.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && created) {
            viewModel.getTermsAccepted().setValue(false);
            passwordInput.getText().clear();
            loginButton.setEnabled(true);
            prefillEmail();
            focusEmptyField();

            if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
                String user = ShopFacade.getInstance().getShopName();

                if (user != null && !user.isEmpty())
                    emailInput.setText(user);
            }
            else {
                // Comparing with Boolean.TRUE makes a null LiveData value count as not logged in.
                boolean relogin = viewModel.getLoggedIn().getValue() == Boolean.TRUE;

                if (!relogin) {
                    reloginMessage.setVisibility(View.GONE);
                    prefillEmail();
                }
                else {
                    reloginMessage.setVisibility(View.VISIBLE);
                    // The license key is only written into the field when non-empty, otherwise the
                    // prefilled text stays.
                    String user = ShopFacade.getInstance().getSettings().getLicenseKey();

                    if (!user.isEmpty())
                        emailInput.setText(user);
                }
            }
            // Focus is chosen again because the login text may have changed above: an empty field
            // gets focus, otherwise the password field does.
            focusEmptyField();
        }
    }

    /**
     * Opens the lost-password screen with request code 819, passing the current login text under
     * "email" only when it is non-empty. Nothing happens if the fragment has no activity.
     */
    public static void onLostPasswordClicked(LoginFragment instance, View view) {
        FragmentActivity activity = instance.getActivity();

        if (activity != null) {
            Intent lostPasswordActivity = new Intent(instance.getContext(), LostPasswordActivity.class);

            if (instance.emailLayout.getEditText() != null) {
                String email = instance.emailInput.getText().toString();
                if (!email.isEmpty())
                    lostPasswordActivity.putExtra("email", email);
            }
            activity.startActivityForResult(lostPasswordActivity, 819);
        }
    }

    /**
     * The button is disabled first so that repeated taps cannot start a second attempt. It is
     * enabled again here on invalid input, by onLoginResult on a rejected response, or by
     * onVisibilityChanged.
     */
    final synchronized void onLoginClicked(View view) {
        loginButton.setEnabled(false);

        // Because of short-circuit evaluation, the password validator runs only when the login
        // passes the chained validators.
        boolean goodInput = validatorChain.validate(emailLayout) && validator.validate(passwordLayout);

        if (goodInput) {
            String email = "";

            if (emailInput != null) {
                email = emailInput.getText().toString();
                viewModel.getUsername().setValue(email);
            }
            if (passwordInput != null) {
                String pwd = passwordInput.getText().toString();
                viewModel.getPassword().setValue(pwd);
            }
            // otpPending is set true here and cleared again only by onRetry.
            viewModel.getOtpPending().setValue(true);

            Context context = getContext();
            if (context != null) {
                // an asset named after the entered login switches the shop environment
                Properties properties = AssetsPropertyReader.getInstance().loadProperties(context.getAssets(), email + ".properties");
                // A null result means no asset matched, so the ordinary path runs: the keyboard is
                // hidden and the state moves on.
                if (properties != null) {
                    applyEnvironment(properties);
                }
                else {
                    hideKeyboardAndReset();
                }
            }
        }
        else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus, if any, then sets the main state to
     * 6. The state change happens even when the activity or context is gone.
     */
    private void hideKeyboardAndReset() {
        Context context = getContext();

        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (context != null && view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        viewModel.getMainState().setValue(6);
    }

    /**
     * Handles the server-info response started by applyEnvironment. On rejection it re-enables the
     * login button and shows either the fixed login-failed dialog for error type 5 or
     * PurchaseHelper's general error handling. On acceptance it does the same as the asset-less
     * path. It always returns false.
     */
    public boolean onLoginResult(Response response) {
        if (!response.isAccepted()) {
            if (loginButton != null)
                loginButton.setEnabled(true);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (response.getErrorType() == 5) {
                    MessageDialogFragment.showMessage(activity.getSupportFragmentManager(), R.string.dlg_login_failed_title, R.string.dlg_login_failed_message);
                }
                else {
                    PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response);
                }
            }
        }
        else {
            hideKeyboardAndReset();
        }
        return false;
    }

    /**
     * Reads api_url, shop_id and shop_password from the asset, configures the shop facade with
     * them, then fetches server info with the "force_skip_cache" option. A missing key comes back
     * from Properties as null and is passed on as is.
     */
    private void applyEnvironment(Properties properties) {
        AssetsPropertyReader.getInstance().inspectProperties(properties);
        String apiUrl =  properties.getProperty("api_url");
        String shopId =  properties.getProperty("shop_id");
        String shopPwd =  properties.getProperty("shop_password");

        ShopFacade.getInstance().configureShop(apiUrl, shopId, shopPwd);
        // A new LoginCallback per attempt routes the response to onLoginResult of this fragment.
        ShopFacade.getInstance().fetchServerInfo(new LoginCallback(this), "force_skip_cache");
    }

    /**
     * The view model's status message wins when non-empty. Otherwise the shop name is used, unless
     * the user phone is set and is not a virtual login, in which case the phone is used. Example:
     * status empty, shop name null, phone set and virtual gives "". With the phone not virtual,
     * the result is the phone.
     */
    private void prefillEmail() {
        String email = viewModel.getStatusMessage();

        if (email == null || email.isEmpty()) {
            email = ShopFacade.getInstance().getShopName();
            String consumerMail = ShopFacade.getInstance().getUserPhone();
            if (consumerMail != null) {
                if (!VirtualConsumerManager.getInstance().isVirtualLogin(consumerMail))
                    email = consumerMail;
                else if (email == null)
                    email = "";
            }
        }
        emailInput.setText(email);
    }

    /**
     * Focuses the login field when empty, otherwise the password field, and asks for the soft
     * keyboard on that field.
     */
    private void focusEmptyField() {
        EditText focusEditText;

        if (emailInput.getText().toString().isEmpty()) {
            emailInput.requestFocus();
            focusEditText = emailInput;
        }
        else {
            passwordInput.requestFocus();
            focusEditText = passwordInput;
        }
        showKeyboard(focusEditText);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it. Nothing happens without a context or
     * an input method manager.
     */
    private void showKeyboard(View focusEditText) {
        Context context = getContext();

        if (context != null && focusEditText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(focusEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Leaves the login screen. It clears otpPending and loggedIn, then picks the next main state:
     * 18 after a relogin, -2 when the activity was started with a "loginLostPasswordUsed" extra,
     * otherwise 7.
     */
    @Override
    public void onRetry() {
        viewModel.getOtpPending().setValue(false);
        // Read before the reset on the next line, so the earlier value decides the next state.
        boolean loggedIn = viewModel.getLoggedIn().getValue() == Boolean.TRUE;
        viewModel.getLoggedIn().setValue(false);

        int nextState = 7;

        if (loggedIn)
            nextState =  18;
        else if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();

            if (extras != null) {
                if (extras.containsKey("loginLostPasswordUsed"))
                    nextState = -2;
            }
        }

        viewModel.getMainState().setValue(nextState);
    }

    /**
     * Uses the activity as the ViewModel owner, so this fragment and SelectLoginMethodFragment
     * share one AppStartViewModel instance within that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            viewModel = new ViewModelProvider(activity).get(AppStartViewModel.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the login layout, builds the validators, wires the click and key listeners and
     * decides the region label. The created flag is set last, so visibility handling only starts
     * once every view field is assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        Context context = getContext();
        if (context != null) {
            validator = new PasswordValidator(context.getResources());
        }

        validatorChain = new ValidatorGroup();
        validatorChain.addValidator(new InvalidEmailValidator(getResources().getString(R.string.text_validator_invalid_email)));
        // The chain holds the email-format check first, then the not-blank check.
        validatorChain.addValidator(new NotBlankValidator(getResources().getString(R.string.text_validator_field_empty)));

        boolean shopCodeFlow = VirtualConsumerManager.getInstance().isVirtualRegistered();

        String lastRegion = ShopFacade.getInstance().getConsumerToken();
        // A non-empty consumer token seeds filename, which the region branches below may replace.
        if (lastRegion.length() > 0)
            filename = lastRegion;


        Button forgotPassword = (Button) view.findViewById(R.id.btnLostPassword);
        forgotPassword.setOnClickListener(v -> onLostPasswordClicked(this, v));

        loginButton = (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this::onLoginClicked);

        if (context != null) {
            int color = ContextCompat.getColor(context, R.color.app_button_icon_color);
            FormatUtils.tintDrawables(forgotPassword.getCompoundDrawablesRelative(), color);
            FormatUtils.tintDrawables(loginButton.getCompoundDrawablesRelative(), color);
        }

        emailLayout = (TextInputLayout) view.findViewById(R.id.edLoginInput);
        emailInput = emailLayout.getEditText();
        passwordLayout = (TextInputLayout) view.findViewById(R.id.edPasswordInput);
        passwordInput = passwordLayout.getEditText();

        LinearLayout helpButton = (LinearLayout) view.findViewById(R.id.help_button);

        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new HelpButtonListener(this));
        }
        ImageView helpImage = (ImageView) view.findViewById(R.id.payiq_help);
        if (helpImage != null)
            helpImage.setOnClickListener(new LoginHelpClickListener(this));

        forgotPassword.setEnabled(true);
        String labelText = getResources().getString(R.string.login_title_password);
        passwordLayout.setHint(labelText);

        emailInput.setEnabled(true);

        int color = ContextCompat.getColor(getActivity(), R.color.primaryTextColor);
        emailInput.setTextColor(color);

        reloginMessage = (TextView) view.findViewById(R.id.message_relogin_txt);
        TextView regionTxt = (TextView) view.findViewById(R.id.txtRegion);

        // Key events on the password field go to NewPinOkClickListener, created with this
        // fragment.
        passwordLayout.getEditText().setOnKeyListener(new NewPinOkClickListener(this));

        ArrayList<Properties> regions = AssetsPropertyReader.getInstance().getRegionList();
        // Example: zero regions take filename from the default properties, one region takes it
        // from that region, and three regions keep the label visible and show the localized name
        // for filename.
        if (regions.size() <= 1) {
            regionTxt.setVisibility(View.GONE);

            Properties prop;
            if (regions.size() == 1) {
                prop = regions.get(0);
                filename = prop.getProperty("filename");
            }
            else {
                prop =  AssetsPropertyReader.getInstance().getProperties();
                if (prop != null) {
                    filename = prop.getProperty("filename");
                }
            }
        }
        else {
            String language = ShopFacade.getInstance().getLanguage();
            // With an empty filename the region label keeps its layout text.
            if (filename.length() > 0) {
                String region = AssetsPropertyReader.getInstance().getRegionName(getContext(), filename, language);
                regionTxt.setText(region);
            }
        }
        // A registered virtual consumer never sees the region label, whatever the branch above
        // decided.
        if (shopCodeFlow)
            regionTxt.setVisibility(View.GONE);

        created = true;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
