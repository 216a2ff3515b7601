/*
 * Shows the terms of use in a WebPageFragment and reports the user's choice with setResult: -1
 * (Activity.RESULT_OK) for OK and 0 (Activity.RESULT_CANCELED) for cancel. onCreate sets up the
 * buttons, a disabled agreement checkbox and the fragment's arguments and callback. onStart
 * switches the screen by network state. When offline, OK is disabled and the checkbox and text are
 * hidden. When online, the text, both buttons and the checkbox input are hidden, and the checkbox
 * is checked.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.fragments.WebPageFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class TermsOfUseActivity extends AppCompatActivity {
    CheckBox agreeCheckBox;
    Button okButton;
    private Button cancelButton;
    private TextView termsText;
    private WebPageFragment termsFragment = null;
    boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_terms);
        u.u0(this, R.color.statusBarColor);
        this.okButton = findViewById(R.id.btnOk);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.okButton.setOnClickListener(this::onOkClick);
        this.cancelButton.setOnClickListener(this::onCancelClick);
        this.termsText = findViewById(R.id.termsText);
        this.termsText.setText(getString(R.string.accept_terms_of_use));
        this.agreeCheckBox = findViewById(R.id.cbAgree);
        // Starts disabled, so the user cannot toggle it; onStart checks it from code when online.
        this.agreeCheckBox.setEnabled(false);
        this.agreeCheckBox.setOnCheckedChangeListener(new TermsOfUseCheckListener(this));
        // Session user id "ru" switches the checkbox to a different label string.
        if (ShopFacade.getInstance().getSessionUserId().equals("ru")) {
            this.agreeCheckBox.setText(R.string.loan_cb_agree);
        }
        this.termsFragment = new WebPageFragment();
        Bundle args = new Bundle();
        // Fragment arguments: command "license", its parameters, and set_user_login false.
        args.putString("command", "license");
        args.putString("command_params", u.F());
        args.putBoolean("set_user_login", false);
        this.termsFragment.setArguments(args);
        this.termsFragment.setCallback(new TermsOfUseFragmentCallback(this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.container, tagged "termsActivity".
        transaction.replace(R.id.container, this.termsFragment, "termsActivity");
        transaction.commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    public void onCancelClick(View view) {
        Intent aData = new Intent();
        // 0 is Activity.RESULT_CANCELED for the calling activity.
        setResult(0, aData);
        finish();
    }

    public void onOkClick(View view) {
        Intent aData = new Intent();
        // -1 is Activity.RESULT_OK for the calling activity.
        setResult(-1, aData);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Offline, the page has nothing to agree to, so OK is disabled and returns early, leaving
        // the cancel button as the way out.
        if (!ShopFacade.getInstance().isNetworkAvailable()) {
            this.okButton.setEnabled(false);
            this.agreeCheckBox.setVisibility(View.GONE);
            this.termsText.setVisibility(View.GONE);
            return;
        }
        this.termsText.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.agreeCheckBox.setChecked(true);
        this.agreeCheckBox.setEnabled(false);
        this.okButton.setVisibility(View.GONE);
    }
}
