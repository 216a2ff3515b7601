/*
 * Lets the user request help for a lost password by entering an email address. The address can be
 * prefilled from the intent, and the "goto_login" extra locks the field and relabels the OK
 * button. The button listeners receive this activity. resetPassword validates the input, swaps the
 * form for a loading message and starts fetchConsumerAccounts with a LostPasswordCallback. The
 * static showMessage later replaces the form with a result text and a single OK-labelled button.
 * Fields without private are package-visible so helper classes can reach them.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ShopFacade;

import com.google.android.material.textfield.TextInputLayout;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.InvalidEmailValidator;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

public class LostPasswordActivity extends AppCompatActivity {
    private Button okButton = null;
    private TextInputLayout emailInput = null;
    private TextView descriptionText = null;
    /**
     * Holds two rules, email format and not blank, both applied to emailInput in resetPassword.
     */
    private ValidatorGroup validator = null;
    ProgressBar progressBar = null;
    private TextView messageText = null;
    Button cancelButton = null;
    private String email = "";
    /**
     * Boxed Boolean, unboxed by the if in onCreate; it stays false unless the extra says
     * otherwise.
     */
    Boolean gotoLogin = Boolean.valueOf(false);
    /**
     * Set to the address actually sent, just before the request starts.
     */
    String pendingEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_password);
        u.u0(this, R.color.statusBarColor);

        this.validator = new ValidatorGroup();
        this.validator.addValidator(new InvalidEmailValidator(this.getResources().getString(R.string.text_validator_invalid_email)));
        this.validator.addValidator(new NotBlankValidator(this.getResources().getString(R.string.text_validator_field_empty)));

        this.emailInput = this.findViewById(R.id.edEmailInput);
        PurchaseHelper.initPicasso(this);
        PurchaseHelper.loadLocalImage(this, (ImageView) this.findViewById(R.id.appStartBackgroundImage), "background_login", 3);


        this.progressBar = this.findViewById(R.id.lostPwProgressBar);
        this.progressBar.setVisibility(View.GONE);

        this.descriptionText = this.findViewById(R.id.lostPasswordDesc);
        this.messageText = this.findViewById(R.id.messageText);
        this.messageText.setVisibility(View.GONE);

        this.cancelButton = this.findViewById(R.id.buttonCancel);
        this.cancelButton.setOnClickListener(new LostPasswordClickListener(this));

        this.okButton = this.findViewById(R.id.buttonOk);
        this.okButton.setOnClickListener(new LostPasswordResendListener(this));

        // If the intent has no extras, getExtras returns null and the NullPointerException is
        // swallowed, leaving email as "" and gotoLogin as false.
        try {
            Bundle e = this.getIntent().getExtras();
            this.email = e.getString("email", "");
            this.gotoLogin = e.getBoolean("goto_login", false);
        } catch (Exception ignored) {
            ;
        }

        // TextInputLayout.getEditText can return null, so the prefill is skipped rather than
        // crashing.
        if (this.emailInput.getEditText() != null) {
            this.emailInput.getEditText().setText(this.email);
        }

        if (this.gotoLogin) {
            this.okButton.setText(R.string.relogin);
            this.emailInput.setEnabled(false);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    public void resetPassword() {
        // The request starts only when validation passes and the edit text exists. Otherwise
        // nothing on screen is changed here.
        if (validator.validate(emailInput) && emailInput.getEditText() != null) {
            String enteredEmail = this.emailInput.getEditText().getText().toString();
            // The form controls are hidden so the request cannot be started twice; only the
            // progress bar and the loading text remain.
            this.progressBar.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.GONE);
            this.okButton.setVisibility(View.GONE);
            this.emailInput.setVisibility(View.GONE);
            this.descriptionText.setVisibility(View.GONE);
            String loadingText = this.getResources().getString(R.string.app_loading);
            this.messageText.setText(loadingText);
            this.messageText.setVisibility(View.VISIBLE);
            this.pendingEmail = enteredEmail;
            ShopFacade.getInstance().fetchConsumerAccounts(new LostPasswordCallback(this), enteredEmail);
        }
    }

    /**
     * Static and given the activity explicitly, so code outside the instance can post the outcome.
     * The cancel button stays as the only control, relabelled OK, and keeps its original click
     * listener.
     */
    static void showMessage(LostPasswordActivity lostPasswordActivity, String message) {
        lostPasswordActivity.messageText.setText(message);
        lostPasswordActivity.messageText.setVisibility(View.VISIBLE);
        lostPasswordActivity.cancelButton.setText(R.string.dlg_common_button_ok);
        lostPasswordActivity.cancelButton.setVisibility(View.VISIBLE);
        lostPasswordActivity.okButton.setVisibility(View.GONE);
        lostPasswordActivity.emailInput.setVisibility(View.GONE);
        lostPasswordActivity.descriptionText.setVisibility(View.GONE);
    }

    public void cancel() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        this.setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // These lifecycle overrides only delegate to the superclass and add no behaviour.
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
