/*
 * Lets the user change the account password. The OK button and a key listener on the new-password
 * field share one ChangePasswordClickListener, which passes the entered values to
 * submitPasswordChange. That method locks the form, shows the progress bar and calls
 * verifyConsumer with ChangePasswordResultCallback. handleChangeError unlocks the inputs, shows a
 * message and empties both fields. When the settings report an active session, the old-password
 * field is hidden and a notice is shown in onStart.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.validation.PasswordValidator;
import net.payiq.otksamara.R;

public class ChangePasswordActivity extends AppCompatActivity
{
    PasswordValidator resourceHelper;
	ProgressBar progressBar;
	TextInputLayout    newPasswordInput;
	TextInputLayout    oldPasswordInput;
	/**
	 * Holds the result of hasActiveSession(). It controls both whether the old-password field is
	 * hidden and whether the notice is shown.
	 */
	boolean tempPassword;
	Button okButton;
	TextView messageView;
	String backLabel;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        this.resourceHelper = new PasswordValidator(getApplicationContext().getResources());

		setContentView(R.layout.activity_change_password);

		android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

		oldPasswordInput = (TextInputLayout) findViewById(R.id.edOldPasswordInput);

		newPasswordInput = (TextInputLayout) findViewById(R.id.edNewPasswordInput);

		backLabel = getResources().getString(R.string.nav_common_button_back);

		this.messageView = (TextView) findViewById(R.id.text_message);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		tempPassword = ShopFacade.getInstance().getSettings().hasActiveSession();
		// With an active session the old-password field is disabled and hidden, so only the new
		// password is entered.
		if (tempPassword) {
			oldPasswordInput.setEnabled(false);
			oldPasswordInput.setVisibility(View.GONE);
			oldPasswordInput.requestFocus();
		} else {
			oldPasswordInput.setVisibility(View.VISIBLE);
		}
        ChangePasswordClickListener clickListener = new ChangePasswordClickListener(this);
		this.okButton = (Button) findViewById(R.id.buttonOk);
		this.okButton.setOnClickListener(clickListener);
		// Hands the same click listener to the key adapter, so pressing a key in the new-password
		// field and pressing OK reach the same submit path.
		this.newPasswordInput.setOnKeyListener(new ChangePasswordClickAdapter(this, clickListener));
	}

	protected void onStart(){
		super.onStart();
		if (tempPassword) {
			messageView.setText(R.string.dlg_temp_password_message);
			messageView.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Re-enables both inputs. Error 8193 shows the invalid-password message. Other errors first go
     * to PurchaseHelper.handleErrorSafely, and if it does not handle them a generic failure
     * message is shown. Both message paths append the retry text and clear both fields. The method
     * returns true in every case.
     */
    public boolean handleChangeError(Response response) {
        oldPasswordInput.setEnabled(true);
        newPasswordInput.setEnabled(true);
        if (response.getErrorCode() == 8193) {
            String message = getResources().getString(R.string.change_password_dlg_invalid_message);
            message += " " + getResources().getString(R.string.startup_no_network_retry_button_text);
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
            if (oldPasswordInput.getEditText() != null) {
                oldPasswordInput.getEditText().setText("");
            }
            if (newPasswordInput.getEditText() != null) {
                newPasswordInput.getEditText().setText("");
            }
            return true;
        }
        else if (PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response)) {
            return true;
        }

        String message = getResources().getString(R.string.change_password_dlg_failed_message);
        message += " " + getResources().getString(R.string.startup_no_network_retry_button_text);
        this.messageView.setText(message);
        this.messageView.setVisibility(View.VISIBLE);
        if (oldPasswordInput.getEditText() != null) {
            oldPasswordInput.getEditText().setText("");
        }
        if (newPasswordInput.getEditText() != null) {
            newPasswordInput.getEditText().setText("");
        }
        return true;

    }

    /**
     * Static entry point called with the activity. It disables both inputs and the OK button, so
     * the user cannot submit twice while the request is in flight.
     */
    static void submitPasswordChange(ChangePasswordActivity activity, String oldPassword, String newPassword) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.oldPasswordInput.setEnabled(false);
        activity.newPasswordInput.setEnabled(false);
        activity.okButton.setEnabled(false);
        // Passes the "force_skip_cache" option along with the old and new passwords.
        ShopFacade.getInstance().getSettings().verifyConsumer(new ChangePasswordResultCallback(activity), oldPassword, newPassword, "force_skip_cache");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }


}
