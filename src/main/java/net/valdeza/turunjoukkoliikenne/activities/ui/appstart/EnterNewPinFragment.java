/*
 * Lets the user create a new PIN during app start and set the biometric re-login switch. Views are
 * bound in onCreateView, but listeners are attached only when onVisibilityChanged(true) runs and
 * are removed again on false, so input handling follows visibility rather than the lifecycle.
 * PinTextWatcher enables the OK button once at least four characters are typed. OK then turns on
 * ShopFacade test mode and sets main state STARTUP_PROC_EXEC_TEST, provided a stored login exists.
 * The description built in onAttach is shown in a dialog, and dismissing that dialog reopens the
 * keyboard.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.BiometricAuthHandler;
import net.payiq.otksamara.R;

public class EnterNewPinFragment extends BaseStartFragment
{

    private AppStartViewModel viewModel;
    private BiometricAuthHandler biometricHandler = new BiometricAuthHandler();
    Button okButton;
    /**
     * Written by PinTextWatcher. onOkClick returns early while it is false.
     */
    boolean pinEntered = false;
    /**
     * Built in onAttach. It stays empty if no activity is attached or the resource lookup throws,
     * and then no dialog appears.
     */
    private String pinDescription = "";
    private EditText pinArea;

    private boolean viewReady = false;
    /**
     * Kept so the hide branch can remove the same watcher instance that the show branch added.
     */
    private TextWatcher pinWatcher = null;
    private SwitchCompat fingerprintSwitch;

    /**
     * Static, so it is shared by every instance and blocks a second description dialog while one
     * is open. The dismiss listener resets it.
     */
    private static boolean dialogShowing = false;

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (!viewReady)
                return;
            pinWatcher = new PinTextWatcher(this);
            if (pinDescription != null && !pinDescription.isEmpty() && !dialogShowing) {
                dialogShowing = true;
                final MessageDialogFragment newInstance = MessageDialogFragment.showTitleAndMessage(this.getParentFragmentManager(), null, pinDescription);
                newInstance.setOnDismissListener(dialog -> {
                    dialogShowing = false;
                    showKeyboardDelayed();
                });
            }
            // OK starts disabled on each show, and the watcher enables it once the PIN is long
            // enough.
            okButton.setEnabled(false);
            okButton.setOnClickListener(view -> onOkClick(view));
            pinArea.addTextChangedListener(pinWatcher);

            // An Enter key event is always consumed, but it triggers OK only when the button is
            // enabled. Actions that arrive without a key event return false and are left to the
            // default handling.
            pinArea.setOnEditorActionListener((view, actionId, event) -> {
                if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                   if(okButton.isEnabled())
                    onOkClick(okButton);
                    return true;
                }
                return false;
            });

            this.biometricHandler.initialize(this.getActivity());

            // Without biometric support the switch is hidden. Otherwise its initial position comes
            // from ShopFacade.
            if (!this.biometricHandler.isBiometricSupported(getActivity()))
                fingerprintSwitch.setVisibility(View.GONE);
            else {
                boolean autoReLoginEnabled;
                // With payments disabled, the limit is forced to 1 and the switch starts checked.
                // Otherwise it starts checked only when getTimeout() returns 1.
                if(!ShopFacade.getInstance().isPaymentsEnabled())
                {
                    ShopFacade.getInstance().setLimit(1);
                    autoReLoginEnabled=true;
                }
                else
                {
                    final int timeout = ShopFacade.getInstance().getTimeout();
                    autoReLoginEnabled = timeout == 1;
                }
                fingerprintSwitch.setChecked(autoReLoginEnabled);
            }

            // Attached after setChecked, so setting the initial position above does not call the
            // listener and write the limit again.
            fingerprintSwitch.setOnCheckedChangeListener(SensorToggleListener.instance);

            showKeyboardDelayed();
        } else {
            // Each field is null-checked because this branch can run before onCreateView has bound
            // the views.
            hideKeyboard();

            if(okButton!=null)
            okButton.setOnClickListener(null);
            if (pinArea != null) {
                if(pinWatcher!=null)
                pinArea.removeTextChangedListener(pinWatcher);
                pinArea.setOnEditorActionListener(null);
            }
            if(fingerprintSwitch!=null)
            fingerprintSwitch.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Hides the soft keyboard only when the input method is accepting text and some view has
     * focus. Any exception is logged instead of thrown.
     */
    private void hideKeyboard() {
        try {
            if(getActivity()==null)
                return;
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            boolean acceptingText = imm.isAcceptingText();
            if (acceptingText) {
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null)
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            log("Exception when closing keyboard!");
        }
    }

    private void log(String str)
    {
        Log.e("EnterNewPinFragment",str);
    }

    /**
     * Does nothing until a PIN of at least four characters is entered. With a stored login, test
     * mode is switched on, the keyboard is hidden and main state 16 is set. Without a stored login
     * it only logs.
     */
    private void onOkClick(View view)
    {
        if (this.pinEntered==false)
        return;
        if (ShopFacade.getInstance().getSettings().hasStoredLogin())
        {
            ShopFacade.getInstance().setTestMode(true);
            hideKeyboard();
            viewModel.getMainState().setValue(BaseStartFragment.STARTUP_PROC_EXEC_TEST);
            return;
        }
        log("Login user missing. getting pin failed.");
    }


    /**
     * Retry always sets main state 18, whatever the current state.
     */
    @Override
    public void onRetry() {
        viewModel.getMainState().setValue(18);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        if (activity!=null) {
            this.viewModel = new ViewModelProvider(activity).get(AppStartViewModel.class);
            try {
                String regDesc = activity.getString(R.string.registration_p_pin_desc);
                String email = activity.getString(R.string.email_for_receipt_app_settings);

                // The receipt-email text is appended only for a registered virtual consumer.
                if (VirtualConsumerManager.getInstance().isVirtualRegistered())
                    regDesc += " " + email;
                pinDescription = regDesc;

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_start_enter_new_pin, parent, false);
        fingerprintSwitch = (SwitchCompat) view.findViewById(R.id.switchUseFingerprintSensor);
        pinArea = (EditText) view.findViewById(R.id.newPinArea);

        okButton = (Button) view.findViewById(R.id.new_pin_ok_btn);

        // Marks the views as bound; onVisibilityChanged(true) returns before this is set.
        viewReady = true;
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Requests a layout pass, then after 300 ms focuses the PIN field. If focus succeeds it sets
     * the soft input to always visible with resize, then shows the keyboard. The delayed block
     * rechecks pinArea and the activity because the fragment may be detached by then.
     */
    private void showKeyboardDelayed() {
        if (getView() != null)
            getView().requestLayout();
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // a looper thread such as the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            if (pinArea == null || getActivity() == null)
                return;
            pinArea.requestFocus();
            boolean focusSet = pinArea.requestFocus();
            if (focusSet)
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            try {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (mgr != null)
                    mgr.showSoftInput(pinArea, InputMethodManager.SHOW_IMPLICIT);
            } catch (NullPointerException e)
            {

            }
        }, 300);
    }
}
