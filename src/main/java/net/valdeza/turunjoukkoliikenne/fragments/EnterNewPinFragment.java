/*
 * Lets the user type a new PIN. PinTextWatcher sets pinValid and enables OK, and OK or the Enter
 * key calls submitPin, which reports the outcome to the PinChangeDoneListener given to
 * setListener. A biometric switch is hidden when unsupported; otherwise its start state comes from
 * ShopFacade and changes go to CheckedChangeSettingListener.INSTANCE. focusPinField runs on
 * attach, view creation and resume to raise the keyboard, and hideKeyboard runs on detach and
 * after a successful submit. An optional "dialog_message" argument is shown in a message dialog on
 * resume.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.PinChangeDoneListener;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.BiometricAuthHandler;
import net.payiq.otksamara.R;

public class EnterNewPinFragment extends Fragment {

    private SwitchCompat fingerprintSwitch;
    private EditText pinInput;
    private BiometricAuthHandler fingerprintHelper = new BiometricAuthHandler();

    /**
     * pinValid and okButton are package-visible because PinTextWatcher updates them on each text
     * change.
     */
    boolean pinValid = false;
    Button okButton;
    private PinChangeDoneListener pinListener;

    /**
     * Filled from the "dialog_message" argument; an empty value means onResume shows no dialog.
     */
    private String dialogMessage = "";

    public final static int DEFAULT_MODE = 0;

    private static boolean sessionWarningShown = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_enter_new_pin, container, false);

        fingerprintSwitch = root.findViewById(R.id.switchUseFingerprintSensor);

        pinInput = root.findViewById(R.id.newPinArea);

        okButton = root.findViewById(R.id.new_pin_ok_btn);
        // Stays disabled until PinTextWatcher sees at least four characters.
        okButton.setEnabled(false);
        okButton.setOnClickListener(v -> submitPin(v));

        pinInput.addTextChangedListener(
                new PinTextWatcher(this)
        );

        // Only a hardware Enter key event counts. IME actions arriving with a null event return
        // false, so the editor keeps its default handling. Enter submits only when OK is enabled.
        pinInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            boolean isDone = false;
            if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
                isDone = true;
                if(okButton.isEnabled()) {
                    submitPin(okButton);
                }
            }
            return isDone;
        });

        // The helper is initialized with the activity before being asked whether biometrics are
        // supported; if they are not, the switch is hidden.
        fingerprintHelper.initialize(getActivity());
        if (!fingerprintHelper.isBiometricSupported(getActivity())) {
            fingerprintSwitch.setVisibility(View.GONE);
        } else {
            int newTimeoutValue;
            boolean isChecked;
            if(ShopFacade.getInstance().isPaymentsEnabled()) {
                newTimeoutValue = ShopFacade.getInstance().getTimeout();
            } else {
                // nothing stored yet: store and use 1
                ShopFacade.getInstance().setLimit(1);
                newTimeoutValue = 1;

            }
            // The switch starts checked only when the value is 1. For example, a getTimeout of 1
            // checks it and any other value leaves it off.
            isChecked = (newTimeoutValue == 1);
            fingerprintSwitch.setChecked(isChecked);
        }

        // The listener is attached after setChecked, so setting the start state does not fire it.
        fingerprintSwitch.setOnCheckedChangeListener(CheckedChangeSettingListener.INSTANCE);
        focusPinField();
        return root;
    }

    /**
     * Hides the keyboard using the window token of the currently focused view. It does nothing
     * when there is no activity, no focused view, or the input method is not accepting text. Any
     * exception is logged and swallowed.
     */
    private void hideKeyboard() {
        // Hide keyboard
        try {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isAcceptingText()) {
                    View changeButton;
                    changeButton = getActivity().getCurrentFocus();
                    if (changeButton != null) {
                        imm.hideSoftInputFromWindow(changeButton.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("EnterNewPinFragment", "Exception when closing keyboard!");
        }
    }

    /**
     * Does nothing unless pinValid is set. With a stored login it turns on test mode, reports true
     * and hides the keyboard, but only if a listener is set. Without a stored login it reports
     * false to any listener and logs.
     */
    private void submitPin(View v) {
        if (pinValid) {
            if (ShopFacade.getInstance().getSettings().hasStoredLogin()) {

                if (pinListener != null) {
                    ShopFacade.getInstance().setTestMode(true);
                    pinListener.onPinChangeDone(true);
                    hideKeyboard();
                }

            } else {
                if (pinListener != null) {
                    pinListener.onPinChangeDone(false);
                }
                Log.e("EnterNewPinFragment", "No active connection. getting pin failed.");
            }
        }
    }

    /**
     * The focus request runs 300 ms later on a Handler bound to the calling thread's looper. By
     * then the fragment may be detached, so pinInput and the activity are checked again inside.
     */
    private void focusPinField() {
        if( getView() != null ) {
            getView().requestLayout();
        }
        sessionWarningShown = false;
        new Handler().postDelayed(() -> {
            if( pinInput != null && getActivity() != null) {
                pinInput.requestFocus();
                if (pinInput.requestFocus()) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                } catch( NullPointerException ne ) {
                }
            }
        }, 300);
    }

    /**
     * Must be set before OK is pressed; otherwise a valid submit reaches no listener.
     */
    public void setListener(PinChangeDoneListener listener) {
        pinListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        focusPinField();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogMessage = bundle.getString("dialog_message", "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        focusPinField();
        if( dialogMessage != null && ! dialogMessage.isEmpty()
            && ! sessionWarningShown ) {
            sessionWarningShown = true;
            // Dismissing the dialog calls focusPinField again to bring the keyboard back.
            MessageDialogFragment.showTitleAndMessage(getParentFragmentManager(), null, dialogMessage)
                    .setOnDismissListener((DialogInterface d) -> focusPinField());
        }
    }
}
