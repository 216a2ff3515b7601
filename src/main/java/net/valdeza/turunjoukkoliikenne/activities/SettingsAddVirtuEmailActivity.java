package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.validation.InvalidEmailValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

/**
 * Lets a virtual (unregistered) consumer add an e-mail address for receipts.
 */
public class SettingsAddVirtuEmailActivity extends AppCompatActivity {
    ValidatorGroup emailValidator;
    TextInputLayout emailLayout;
    SwitchCompat receiptSwitch;
    Button sendButton;
    String savedEmail;
    boolean settingsSaved = false;
    boolean emailSent = false;
    boolean receiptUpdating = false;
    CompoundButton.OnCheckedChangeListener receiptSwitchListener;
    private DialogFragment progressDialog;

    static void saveEmail(SettingsAddVirtuEmailActivity activity, String email) {
        activity.showProgress();
        HashMap params = new HashMap();
        params.put("consumer_str_email", email);
        ShopFacade.getInstance().getSettings().setConsumerData(
                new SettingsEmailResponseHandler(activity), params, "force_skip_cache");
    }

    static void clearEmail(SettingsAddVirtuEmailActivity activity) {
        EditText editText = activity.emailLayout.getEditText();
        if (editText != null) {
            editText.setText(activity.savedEmail != null ? activity.savedEmail : "");
        }
        activity.emailLayout.setError(null);
        activity.finish();
    }

    static void updateReceiptSetting(SettingsAddVirtuEmailActivity activity, boolean checked) {
        if (activity.receiptUpdating) {
            return;
        }
        activity.receiptUpdating = true;
        activity.showProgress();
        ShopFacade.getInstance().getSettings().sendCredentials("consumer_bool_receipt", String.valueOf(checked),
                new SettingsEmailToggleResponseHandler(activity));
    }

    void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getSupportFragmentManager());
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private String enteredEmail() {
        EditText editText = emailLayout.getEditText();
        return editText != null ? editText.getText().toString() : "";
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_add_virtu_email);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        emailLayout = (TextInputLayout) findViewById(R.id.settings_virtu_email_input);
        receiptSwitch = (SwitchCompat) findViewById(R.id.settings_virtu_receipt_switch);
        sendButton = (Button) findViewById(R.id.settings_virtu_email_send);

        emailValidator = new ValidatorGroup();
        emailValidator.addValidator(new InvalidEmailValidator(getResources().getString(R.string.text_validator_invalid_email)));

        receiptSwitch.setChecked(ShopFacade.getInstance().getSettings().isReceiptEnabled());
        receiptSwitchListener = new SettingsVirtuEmailToggleListener(this);
        receiptSwitch.setOnCheckedChangeListener(receiptSwitchListener);
        findViewById(R.id.settings_virtu_receipt_row).setOnClickListener(new EmailCheckboxToggleListener(this));

        EditText editText = emailLayout.getEditText();
        if (editText != null) {
            editText.setOnEditorActionListener(new SettingsEmailEditorActionListener(this));
        }
        sendButton.setOnClickListener(this::onSendClick);
    }

    public void onSendClick(View view) {
        if (emailValidator.validate(emailLayout)) {
            MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(),
                    R.string.settings_virtu_email_title, R.string.settings_virtu_email_confirm,
                    R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel,
                    new SettingsEmailConfirmListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        String email = enteredEmail();
        if (!settingsSaved && !email.isEmpty() && !email.equals(savedEmail)) {
            MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(),
                    R.string.settings_virtu_email_title, R.string.settings_virtu_email_save_changes,
                    R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel,
                    new SettingsEmailDialogClickListener(this));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }
}
