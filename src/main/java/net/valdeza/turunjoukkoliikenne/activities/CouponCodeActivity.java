/*
 * Lets the user type a coupon code, checks it, submits it to the shop settings and shows a
 * loading, success or failure state. onCreate wires the views, makes input upper-case, starts with
 * the button disabled and attaches a text watcher and an editor action listener. onSubmitClick
 * hides the old status, shows the spinner and sends the code; the answer comes back through
 * CouponCodeCallback to handleCouponResult. After a success the same button is relabelled Back,
 * and the next click navigates back instead of submitting again.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.LengthValidator;
import net.payiq.otksamara.R;

public class CouponCodeActivity extends AppCompatActivity {

	public static final int DEFAULT_ZERO = 0;

	TextInputLayout couponInputLayout;

	private EditText couponEditText;
	Button couponButton;
	TextView successTextView;
	private TextView failedTextView;
	private TextView loadingTextView;
	LengthValidator invalidCodeMessage;

	private ProgressBar progressBar;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	public void onSubmitClick(View view) {
		String backLabel = getResources().getString(R.string.nav_common_button_back);
		// The button has two modes, and its visible text is the only marker of which one is
		// active: once it reads the localized back label, a click leaves the screen. Changing that
		// string or the button text elsewhere changes this check.
		if (couponButton.getText().equals(backLabel)) {
			onBackPressed();
			return;
		}

		// The validator was built in onCreate with the invalid-code message and the number 3; when
		// it returns false nothing is sent and the button stays enabled.
		if (!invalidCodeMessage.validate(couponInputLayout))
			return;

		String couponCode = couponEditText.getText().toString().trim();

		// Disabled while the request is in flight so a second click cannot submit the same code
		// twice; handleCouponResult turns it back on.
		couponButton.setEnabled(false);

		// Clear previous status
		successTextView.setVisibility(View.GONE);
		failedTextView.setVisibility(View.GONE);

		progressBar.setVisibility(View.VISIBLE);
		loadingTextView.setVisibility(View.VISIBLE);

		ShopFacade shopFacade = ShopFacade.getInstance();
		// Only the trimmed text is sent, so "  ABC  " goes out as "ABC"; the result arrives later
		// through CouponCodeCallback, which is given this activity.
		shopFacade.getSettings().sendCredentials("consumer_str_coupon", couponCode, new CouponCodeCallback(this));
	}

	/**
	 * Hides the spinner and loading text in both branches and always returns true; on failure the
	 * error display is left to PurchaseHelper.
	 */
	public boolean handleCouponResult(Response response) {
		progressBar.setVisibility(View.GONE);
		loadingTextView.setVisibility(View.GONE);

		if (response.isSuccess()) {
			failedTextView.setVisibility(View.GONE);
			successTextView.setVisibility(View.VISIBLE);
			couponButton.setEnabled(true);
			couponButton.setText(R.string.nav_common_button_back);

		} else {
			failedTextView.setVisibility(View.VISIBLE);
			successTextView.setVisibility(View.GONE);
			couponButton.setEnabled(true);
			PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);

		}

		return true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_code);

		android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

		couponInputLayout = findViewById(R.id.settings_coupon_textlayout);
		if (couponInputLayout.getEditText() != null)
			couponEditText = couponInputLayout.getEditText();

		invalidCodeMessage = new LengthValidator(getString(R.string.invalid_coupon_code), 3);

		successTextView = findViewById(R.id.settings_coupon_success_textview);
		loadingTextView = findViewById(R.id.wait_for_loading);
		loadingTextView.setVisibility(View.GONE);
		failedTextView = findViewById(R.id.settings_coupon_failed_textview);

		progressBar = findViewById(R.id.coupon_progress_bar);
		couponButton = findViewById(R.id.coupon_code_button);

		// AllCaps upper-cases characters as they are typed, so the text read in onSubmitClick is
		// already upper-case.
		couponEditText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		// Starts disabled; whether it becomes enabled is up to the text watcher attached below.
		couponButton.setEnabled(false);
		couponButton.setOnClickListener(this::onSubmitClick);

		couponEditText.addTextChangedListener(new CouponTextWatcher(this));


		couponEditText.setOnEditorActionListener(CouponEditorActionListener.INSTANCE);

	}
}
