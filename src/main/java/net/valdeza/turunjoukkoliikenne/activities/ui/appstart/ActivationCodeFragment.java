/*
 * Drives the activation-code step of app start: it shows the user's phone number, lets them edit
 * it, and collects and submits a code, while an SMS retriever receiver registered in onCreateView
 * is given this fragment through its callback. All coordination goes through an AppStartViewModel
 * fetched from the host activity in onAttach, so onAttach must run before onCreateView, which
 * observes the model's event stream. A submit opens a progress dialog and calls ShopFacade. The
 * outcome arrives as a Response in handleVerificationState, which closes that dialog and picks a
 * dialog to show. Navigation happens by writing codes into the model's main state.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import sms.retriever.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Consumer;
import app.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.utils.PhoneNumberFormatter;
import net.valdeza.turunjoukkoliikenne.utils.SmsReceiver;
import net.payiq.otksamara.R;

public class ActivationCodeFragment extends BaseStartFragment {
	private static final String TAG = "ActivationCodeFragment";
	/**
	 * Rejects a blank code field in submitCode; built in onCreate with the empty-field message.
	 */
	private NotBlankValidator validator;
	EditText codeInput;
	private TextInputLayout codeInputLayout;
	private SmsReceiver smsReceiver;
	private TextView phoneNumberDisplay;
	private TextView expandableInfo;
	private String phoneNumber = "";
	/**
	 * Whether the code must be checked before moving on. It is false until onVisibilityChanged
	 * finds "smsverify" in the view model's options, and is left unchanged when those options are
	 * null.
	 */
	private boolean smsVerifyEnabled;
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Progress dialog shown while a code check is in flight. Null means none is open, which lets
	 * submitCode open at most one and lets handleVerificationState close it.
	 */
	private DialogFragment loadingDialog;
	private PhoneNumberFormatter phoneValidator;
	/**
	 * Set at the end of onCreateView; onVisibilityChanged skips its visible branch while this is
	 * false, since that branch writes to phoneNumberDisplay.
	 */
	private boolean viewCreated = false;
	
	/**
	 * Activity-scoped model shared with the other start fragments; assigned in onAttach and
	 * assumed non-null from onCreateView on.
	 */
	AppStartViewModel viewModel;
	
	@Override 
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registration_code, container, false);
		ImageView phoneHelp = (ImageView) view.findViewById(R.id.phone_help);
		phoneHelp.setOnClickListener(this::toggleExpandableInfo);

		try {
			// Kept in a field so the same instance can later be unregistered in onDestroyView or
			// when the fragment is hidden.
			smsReceiver = new SmsReceiver();
			smsReceiver.setCallback(new TextInputCallback(this));

			if (getContext() != null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");

				// Passing the permission limits delivery to broadcasters that hold it, and the
				// null handler runs onReceive on the main thread.
				getContext().registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);

				SmsRetrieverClient client = new SmsRetrieverClient(getContext());

				// starts listening for the verification SMS
				Task task = client.startSmsRetriever();

				task.addOnSuccessListener(VoidSuccessListener.instance);
				task.addOnFailureListener(IgnoreFailureListener.instance);
			}
		} catch (Exception t) {
			String message = "Exception " + t;
			Log.e(TAG, message, t);
		}

		phoneNumberDisplay = (TextView) view.findViewById(R.id.phone_number_display);
		phoneNumberDisplay.setOnClickListener(v -> showPhoneNumberDialog());

		expandableInfo = (TextView) view.findViewById(R.id.expandable_phone_info);

		TextView phoneEditButton = (TextView) view.findViewById(R.id.phone_edit_button);
		phoneEditButton.setOnClickListener(v -> showPhoneNumberDialog());

		codeInputLayout = (TextInputLayout) view.findViewById(R.id.edActivationCode);
		// codeInput comes from the layout's inner field; the listener and focus calls below rely
		// on the layout holding one.
		if (codeInputLayout.getEditText() != null) {
			codeInput = codeInputLayout.getEditText();
		}

		codeInput.setOnKeyListener(new ViewClickHandler(this));
		codeInput.requestFocus();
		
		Button nextButton = (Button) view.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(v -> submitCode());

		LinearLayout helpButton = (LinearLayout) view.findViewById(R.id.help_button);
		// The help button is optional in the layout; when present it is forced visible.
		if (helpButton != null) {
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new RegistrationHelpClickListener(this));
		}

		viewCreated = true;

		// Bound to the view lifecycle, so updates stop when the view is destroyed and a recreated
		// view registers a fresh observer.
		viewModel.getEvent().observe(getViewLifecycleOwner(), result -> handleVerificationState(result));

		return view;
	}

	/**
	 * Submits the typed code when verification is on: a blank field is flagged by the validator
	 * and nothing is sent, otherwise the trimmed text goes to ShopFacade.fetchShopInfo. With
	 * verification off, no request is made and the main state is set to 6.
	 */
	final void submitCode() {
		if (smsVerifyEnabled) {
			if (validator.validate(codeInputLayout)) {

				// Reuses an open progress dialog so repeated taps do not stack several; it stays
				// open until handleVerificationState clears it.
				if (loadingDialog == null) {
					FragmentActivity activity = getActivity();
					if (activity != null) {
						loadingDialog = ProgressDialog.show(activity.getSupportFragmentManager());
					}
				}

				// Trimmed, so " 1234 " is sent as "1234".
				String code = codeInput.getText().toString().trim();
				ViewModelCallbackTrue callback = new ViewModelCallbackTrue(this.viewModel);
				ShopFacade.getInstance().fetchShopInfo(callback, code);
			}
		} else {
			this.viewModel.getMainState().setValue(6);
		}
	}

	/**
	 * Flips the info text between GONE and VISIBLE; an INVISIBLE view counts as not gone and
	 * becomes GONE.
	 */
	public void toggleExpandableInfo(View view) {
		int visibility = expandableInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
		expandableInfo.setVisibility(visibility);
	}

	/**
	 * Reacts to a verification Response from the shared model by closing the progress dialog and
	 * choosing a dialog by outcome. Pending or accepted results show an activation error when the
	 * consumer's roles contain "smsverify", and a confirmation otherwise. Error code 27 shows the
	 * server's message, and any other error shows a generic failure. Both failure dialogs lead to
	 * the exit dialog when dismissed.
	 */
	public void handleVerificationState(@Nullable Response result) {
		if (result == null) {
			return;
		}
		// The model is shared, so its previous-fragment tag is compared with this fragment's tag
		// to drop events meant for another screen.
		if (!viewModel.getPreviousFragment().equals(getTag())) {
			return;
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Cleared so the next submit opens a new progress dialog.
		loadingDialog = null;

		if (result.isPending() || result.isAccepted()) {
			// Pending or accepted responses are cast to Consumer, and its roles string is searched
			// as a substring.
			Consumer test = (Consumer) result.getResult();

			String roles = test.getRoles();
			if (roles.contains("smsverify")) {

				FragmentActivity activity = getActivity();
				if (activity != null) {
					MessageDialogFragment
							.showMessage(
									activity.getSupportFragmentManager(),
									R.string.registration_dlg_activation_error_title,
									R.string.registration_dlg_activation_error_message
							);
				}
			} else {
				FragmentActivity activity = getActivity();
				// The confirmation's dismissal is handled by DialogDismissListener with this
				// fragment.
				OkDialogFragment.showWithTitle(
						activity.getSupportFragmentManager(),
						activity.getString(R.string.sms_verify_ok),
						new DialogDismissListener(this));
			}
		} else {
			ApiResponse error = ResponseParser.parse(result);
			// With code 27, a missing or empty message shows nothing and leaves the user on this
			// screen.
			if (error.getCode() == 27) {
				if (error.getMessage() == null) {
					return;
				}
				if ("".equals(error.getMessage())) {
					return;
				}
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}
				MessageDialogFragment
						.showTitleAndMessage(
								activity.getSupportFragmentManager(),
								getString(R.string.registration_dlg_failure_title),
								error.getMessage()
						)
						.setOnDismissListener(dialog -> showExitDialog());
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}

				MessageDialogFragment.showMessage(
						activity.getSupportFragmentManager(),
						R.string.registration_dlg_failure_title,
						R.string.registration_dlg_failure_message)
						.setOnDismissListener(dialog -> showExitDialog());
			}
		}
	}

	@Override
	public void onRetry() {
		// A retry request from the host shows the exit confirmation instead of resubmitting.
		showExitDialog();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Activity scope makes this the same instance the other start fragments see; it must
			// be set here, before onCreateView observes it.
			viewModel = (AppStartViewModel) new ViewModelProvider(activity).get(AppStartViewModel.class);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		phoneValidator = new PhoneNumberFormatter();
		// Message shown on the code field when it is blank.
		validator = new NotBlankValidator(getResources().getString(R.string.text_validator_field_empty));
	}

	/**
	 * Handles Send in the phone dialog. A valid number is normalised and sent as
	 * consumer_str_telephone through setConsumerData. The display then shows the text as typed,
	 * not the normalised form. The dialog is dismissed whether or not validation passed.
	 */
	public void onPhoneNumberConfirmed(TextInputLayout textInputLayout, Dialog dialog, View v) {
		if (phoneValidator.validate(textInputLayout)) {
			EditText editText = textInputLayout.getEditText();
			if (editText != null) {
				String telephone = editText.getText().toString();
				String formatted = phoneValidator.normalizePhone(telephone);
				// only send the number to the backend when it differs from the stored one
				if (formatted != null && !formatted.isEmpty() && !formatted.equals(viewModel.getPhone().getValue())) {
					HashMap<String, String> params = new HashMap<>();
					params.put("consumer_str_telephone", formatted);
					ShopFacade.getInstance().getSettings().setConsumerData(new ViewModelCallbackFalse(viewModel), params, null);
				}
				phoneNumber = telephone;
				phoneNumberDisplay.setText(phoneNumber);
			}
		}
		dialog.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Builds the leave-registration confirmation. Cancel just dismisses, while the OK button,
	 * relabelled with the exit title, sets the main state to 17 and dismisses. Any exception while
	 * building it is logged and no dialog appears.
	 */
	private void showExitDialog() {
		try {
			Context context = getContext();
			Dialog dialog = new Dialog(context, R.style.AppCompatDialogStyle);
			try {
				Window window = dialog.getWindow();
				if (window != null) {
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					// requestFeature has to run before setContentView, so window setup comes
					// first; failures here are ignored and the dialog is still built.
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				}
			} catch (Exception ex) {}
			dialog.setContentView(R.layout.message_dialog);

			TextView title = (TextView) dialog.findViewById(R.id.text_title);
			title.setText(R.string.registration_dlg_activation_close_title);

			TextView message = (TextView) dialog.findViewById(R.id.text_message);
			message.setText(R.string.registration_dlg_activation_close_message);

			Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
			cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));

			Button okbutton = (Button) dialog.findViewById(R.id.buttonOk);
			okbutton.setText(getResources().getString(R.string.dlg_exit_title));

			okbutton.setOnClickListener(v -> {
				viewModel.getMainState().setValue(17);
				dialog.dismiss();
			});
			dialog.show();
		} catch (Exception ex) {
			Log.e(TAG, "Exception " + ex);
		}
	}

	/**
	 * Opens the edit-phone dialog prefilled with the current number; without a context nothing
	 * happens.
	 */
	private void showPhoneNumberDialog() {
		Context context = getContext();
		if (context != null) {
			Dialog dialog = new Dialog(context, R.style.AppCompatDialogStyle);
			try {
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				}
			} catch (Exception ex) {}
			dialog.setContentView(R.layout.dialog_phone_number_change);

			TextInputLayout phoneNumberInput = dialog.findViewById(R.id.phoneNumberInput);
			EditText input = phoneNumberInput.getEditText();

			// When no number is held yet, the model's stored phone becomes the prefill and is kept
			// in phoneNumber.
			if (phoneNumber.isEmpty()) {
				String storedPhone = viewModel.getPhone().getValue();
				if (storedPhone != null && !storedPhone.isEmpty()) {
					phoneNumber = storedPhone;
				}
			}

			if (input != null) {
				input.setText(phoneNumber);
				// Places the cursor after the last character of the prefilled number.
				input.setSelection(input.length());
				input.requestFocus();
			}

			Button buttonSend = (Button) dialog.findViewById(R.id.buttonSend);
			buttonSend.setOnClickListener(v -> onPhoneNumberConfirmed(phoneNumberInput, dialog, v));

			Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
			buttonCancel.setOnClickListener(new DismissDialogListener(dialog));

			dialog.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A receiver already removed when the fragment was hidden is null and skipped; an
		// unregister failure is only logged.
		if (smsReceiver != null && getContext() != null) {
			try {
				getContext().unregisterReceiver(smsReceiver);
			} catch (Exception ex) {
				Log.e(TAG, "Exception " + ex);
			}
			smsReceiver = null;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		// On becoming visible after the view exists, smsVerifyEnabled is refreshed from the
		// model's options and the phone display is filled. The number is taken from this field,
		// then the model's stored phone, then the settings' consumer data, and the first non-empty
		// one wins. When hidden, the SMS receiver is unregistered and failures are ignored.
		if (visibility) {
			if (viewCreated) {
				ArrayList<String> options = this.viewModel.getOptions().getValue();
				if (options != null) {
					this.smsVerifyEnabled = options.contains("smsverify");
				}

				if (phoneNumber.isEmpty()) {
					String storedPhone = viewModel.getPhone().getValue();
					if (storedPhone != null && !storedPhone.isEmpty()) {
						phoneNumber = storedPhone;
					}

					if (phoneNumber.isEmpty()) {
						String fromSettings = ShopFacade.getInstance().getSettings().getConsumerData().getPhone();
						if (fromSettings != null && !fromSettings.isEmpty()) {
							phoneNumber = fromSettings;
						}
					}
				}

				phoneNumberDisplay.setText(phoneNumber);
			}
		} else if (smsReceiver != null) {
			try {
				if (getContext() != null) {
					getContext().unregisterReceiver(smsReceiver);
					// Nulled only after a successful unregister, so onDestroyView does not try
					// again; with no context the receiver is kept.
					smsReceiver = null;
				}
			} catch (Exception ex) {

			}
		}
	}
}
