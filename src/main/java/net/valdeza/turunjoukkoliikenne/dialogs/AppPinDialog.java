/*
 * Shows a non-cancelable four-digit PIN dialog that unlocks the app or, in setup mode, goes on to
 * let the user switch the app lock on and pick its timeout in minutes. onCreateDialog builds the
 * views and attaches the listener classes, onStart decides whether the fingerprint area is shown,
 * and onResume syncs the checkbox and picker with the stored timeout flag and sets up the
 * biometric confirm button. PIN and fingerprint results arrive in handleBiometricResult, which
 * shows a warning, shows the logout message or calls onPinVerified. In setup mode verification
 * turns this same dialog into the settings layout; otherwise it dismisses the dialog.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.DebugUtils;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;
import net.valdeza.turunjoukkoliikenne.utils.BiometricAuthHandler;
import net.valdeza.turunjoukkoliikenne.utils.PinLockManager;
import net.payiq.otksamara.R;

import app.ShopFacade;

public class AppPinDialog extends DialogFragment {
    /**
     * Filled in onCreateDialog and index-aligned with PIN_DOT_IDS; the dot loops hardcode 4, so
     * both ID arrays must keep four entries.
     */
    private View[] pinDotViews;
    /**
     * Blinking rings around each dot, index-aligned with DOT_CIRCLE_IDS; a visible blinking ring
     * marks the position of the next digit.
     */
    private View[] dotCircleViews;
    private static final int[] PIN_DOT_IDS = {
        R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4
    };
    private static final int[] DOT_CIRCLE_IDS = {
        R.id.dot1Circle, R.id.dot2Circle, R.id.dot3Circle, R.id.dot4Circle
    };
    FragmentActivity activity;
    Dialog dialog;
    /**
     * When true, a verified PIN opens the lock settings instead of dismissing the dialog.
     */
    boolean setupMode = false;
    private TextView messageText;
    private LinearLayout settingsArea;
    private CheckBox lockCheckbox;
    TextView timeoutLabel;
    private String lockMessage;
    NumberPicker timeoutPicker;
    TableLayout mainPinTable = null;
    private LinearLayout buttonsArea;
    LinearLayout pinDots = null;
    EditText pinInput;
    private Button confirmButton;
    Button saveButton;
    private Button cancelButton;
    TextView warningText;
    String timeoutFormat;
    /**
     * Lock timeout in minutes, within the picker range 0 to 240; 0 means the lock applies always
     * and picks a different label text.
     */
    int timeoutMinutes = 0;
    private Animation blinkAnimation;
    
    LinearLayout fingerprintArea = null;
    /**
     * Set true in onCreateDialog, then cleared by onStart when biometrics are unsupported or not
     * allowed, or by disableFingerprint.
     */
    private boolean fingerprintEnabled = false;
    /**
     * Set by onPinVerified so that a later onResume restores the settings layout instead of the
     * PIN entry.
     */
    private boolean settingsShown = false;
    BiometricAuthHandler biometricHelper = new BiometricAuthHandler();
    /**
     * Holds the last invalid-PIN warning that showed a remaining attempt count.
     */
    String lastErrorMessage;
    /**
     * Failed fingerprint reads in this dialog; after the first one, help and error texts also show
     * in the warning line.
     */
    int failCount = 0;
    
    /**
     * Hides the fingerprint area, cancels any pending biometric prompt and clears the flag, so the
     * next onResume skips the biometric button setup.
     */
    static void disableFingerprint(AppPinDialog dialog) {
        dialog.fingerprintArea.setVisibility(View.GONE);
        dialog.biometricHelper.cancelAuthentication();
        dialog.fingerprintEnabled = false;
    }
    
    static void openChangePin(AppPinDialog dialog) {
        Intent intent = new Intent(dialog.activity, ChangePinActivity.class);
        // 1 << 29 is Intent.FLAG_ACTIVITY_SINGLE_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EnableBackButton", false);
        intent.putExtra("FromAcceptPurchase", true);
        // 4128 is the request code that onActivityResult matches.
        dialog.startActivityForResult(intent, 4128);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String msg = "onActivityResult resultCode " + resultCode + " data " + data;
        
        if (requestCode == 4128) {
            // -1 is Activity.RESULT_OK: a new setup-mode dialog is built before this one is
            // dismissed, but it is only shown when this dialog was in setup mode.
            if (resultCode == Activity.RESULT_OK) {
                if (activity != null && dialog != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    AppPinDialog appPinDialog = new AppPinDialog(getActivity(), true);
                    dialog.dismiss();
                    dialog = null;
                    
                    if (setupMode) {
                        appPinDialog.showDialog(fragmentManager, appPinDialog);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Intent startIntent = new Intent(activity, AppStartActivity.class);
                startIntent.putExtra("appStartActivityNextStage", 7);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startIntent);
                dialog.dismiss();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        boolean hasTimeout;
        
        // The settings flag is read while holding the PinLockManager singleton's monitor.
        synchronized (PinLockManager.getInstance()) {
            hasTimeout = ShopFacade.getInstance().getSettings().getConsumerCache().contains("timeout");
        }
        
        // Without the "timeout" flag the lock shows as off: the checkbox is unchecked, the picker
        // is reset to 0 and hidden, and the label is made invisible.
        if (!hasTimeout) {
            lockCheckbox.setChecked(false);
            timeoutPicker.setEnabled(false);
            timeoutPicker.setValue(0);
            timeoutLabel.setVisibility(View.INVISIBLE);
            timeoutPicker.setVisibility(View.GONE);
        } else {
            timeoutMinutes = PinLockManager.getInstance().getTimeout();
            lockCheckbox.setChecked(true);
            timeoutPicker.setEnabled(true);
            timeoutPicker.setValue(timeoutMinutes);
            timeoutLabel.setVisibility(View.VISIBLE);
            timeoutPicker.setVisibility(View.VISIBLE);
        }
        
        timeoutPicker.setOnValueChangedListener(null);
        // Each change is saved at once through PinLockManager.enable and enables the save button;
        // for example newVal 15 replaces "[timeout]" in the format with "15". Nothing happens
        // while timeoutFormat is null.
        timeoutPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            timeoutMinutes = newVal;
            
            if (timeoutFormat != null) {
                if (newVal == 0) {
                    timeoutLabel.setText(R.string.use_app_lock_always);
                } else {
                    timeoutLabel.setText(timeoutFormat.replace("[timeout]", Integer.toString(newVal)));
                }
                
                timeoutLabel.announceForAccessibility(timeoutLabel.getText());
                PinLockManager.getInstance().enable(getContext(), timeoutMinutes);
                saveButton.setEnabled(true);
            }
        });
        
        // Sets the label for the current value, because the picker listener only runs when the
        // user changes the value.
        if (timeoutMinutes == 0) {
            timeoutLabel.setText(R.string.use_app_lock_always);
        } else {
            timeoutLabel.setText(timeoutFormat.replace("[timeout]", Integer.toString(timeoutMinutes)));
        }
        
        // Restores the settings layout when the PIN was already verified before this resume.
        if (settingsShown) {
            settingsArea.setVisibility(View.VISIBLE);
            
            if (messageText != null) {
                pinInput.setVisibility(View.GONE);
                messageText.setText(lockMessage);
                fingerprintArea.setVisibility(View.GONE);
                pinDots.setVisibility(View.GONE);
                buttonsArea.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.GONE);
                
                try {
                    if (dialog.getWindow() != null) {
                        getActivity().getCurrentFocus();
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed while
                        // the settings are shown; setLayout(-1, -1) makes the window MATCH_PARENT.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                } catch (Exception e) {
                }
            }
        }
        
        lockCheckbox.setOnCheckedChangeListener(null);
        lockCheckbox.setOnCheckedChangeListener(new AppLockToggleListener(this));
        
        // The confirm button starts a biometric prompt only if fingerprint is still enabled and
        // the device supports it; otherwise any running prompt is cancelled.
        if (!fingerprintEnabled) {
            biometricHelper.cancelAuthentication();
        } else {
            biometricHelper.initialize(activity);
            AppPinAuthCallback callback = new AppPinAuthCallback(this);
            
            if (biometricHelper.isBiometricSupported(getContext())) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new BiometricClickListener(this, callback));
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
        
        // Every resume begins with an empty PIN and the first dot blinking.
        resetPinInput();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        biometricHelper.initialize(activity);
        
        // Fingerprint stays enabled only when biometrics are supported and the status is 1. If
        // isPaymentsEnabled is false, the limit is stored as 1 and the status is treated as 1.
        if (biometricHelper.isBiometricSupported(getContext())) {
            int biometricStatus;
            
            boolean hasFingerprint = ShopFacade.getInstance().isPaymentsEnabled();
            
            if (hasFingerprint) {
                biometricStatus = ShopFacade.getInstance().getTimeout();
            } else {
                ShopFacade.getInstance().setLimit(1);
                biometricStatus = 1;
            }
            
            if (biometricStatus != 1) {
                fingerprintEnabled = false;
            }
        } else {
            fingerprintEnabled = false;
        }
        
        if (fingerprintEnabled) {
            fingerprintArea.setVisibility(View.VISIBLE);
        } else {
            fingerprintArea.setVisibility(View.GONE);
        }
        
        mainPinTable.setVisibility(View.VISIBLE);
        pinDots.setVisibility(View.VISIBLE);
        
        if (messageText != null) {
            // The prompt text tells the user whether unlocking will also lead to the lock
            // settings.
            messageText.setText(setupMode ? R.string.use_app_pin_to_unlock_and_set_lock : R.string.use_app_pin_to_unlock);
        }
    }
    
    /**
     * onCreateDialog sets activity to the activity that the dialog is shown on and builds the
     * Dialog from it; onDismiss clears it again.
     */
    public AppPinDialog(FragmentActivity activity, boolean setupMode) {
        this.activity = activity;
        this.setupMode = setupMode;
    }
    
    /** For the fragment manager, which restores a showing dialog as the lock dialog. */
    public AppPinDialog() {
    }
    
    private void showLogoutDialog() {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Shown when a wrong PIN leaves no attempts; FingerprintDismissListener runs when the
            // message closes. Failures are logged and swallowed.
            MessageDialogFragment.showMessage(fragmentManager, 0, R.string.dlg_pin_logout_message).setOnDismissListener(new FingerprintDismissListener(this));
        } catch (Exception e) {
            DebugUtils.logMessage(e, DebugUtils.buildMessage("Exception "), "AppPinDialog");
        }
    }
    
    /**
     * Synchronized on the dialog, the same monitor handleBiometricResult holds, so verification
     * and result handling do not interleave.
     */
    private synchronized void onPinVerified() {
        ShopFacade.getInstance().getSettings().refreshSession();
        hideKeyboard();
        
        if (setupMode) {
            settingsShown = true;
            settingsArea.setVisibility(View.VISIBLE);
            
            if (messageText != null) {
                pinInput.setVisibility(View.GONE);
                messageText.setText(lockMessage);
                fingerprintArea.setVisibility(View.GONE);
                pinDots.setVisibility(View.GONE);
                buttonsArea.setVisibility(View.VISIBLE);
                // Focus goes to the picker and then to the cancel button, so the cancel button
                // ends up focused.
                timeoutPicker.requestFocus();
                cancelButton.requestFocus();
                warningText.setVisibility(View.GONE);
                
                try {
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Outside setup mode a verified PIN simply closes the dialog.
            dialog.dismiss();
        }
    }
    
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the dialog's focused view for the window token; with no focused view nothing is
            // hidden. Exceptions are only logged.
            View focus = dialog.getCurrentFocus();
            
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("AppPinDialog", "Exception in hideSoftKeyBoard", e);
        }
    }
    
    /**
     * Resets all four dots to disabled, hides and stops every ring, then starts the blink on the
     * first ring only.
     */
    private void blinkFirstDot() {
        for (int i = 0; i < 4; ++i) {
            pinDotViews[i].setBackgroundResource(R.drawable.dot_disable);
            dotCircleViews[i].clearAnimation();
            dotCircleViews[i].setVisibility(View.INVISIBLE);
        }
        
        dotCircleViews[0].startAnimation(blinkAnimation);
        dotCircleViews[0].setVisibility(View.VISIBLE);
    }
    
    final void resetPinInput() {
        pinInput.setText("");
        updatePinDots("");
        mainPinTable.setVisibility(View.VISIBLE);
        // The focus request runs 50 ms later on the current thread's looper, through
        // RequestPinFocusRunnable.
        new Handler().postDelayed(new RequestPinFocusRunnable(this), 50L);
    }
    
    /**
     * For length 2, dots 0 and 1 are active, ring 2 blinks and dot 3 is disabled. At length 4 all
     * dots turn active and blinkFirstDot then resets the display to the empty state. Lengths above
     * 4 leave all dots active with no blinking ring.
     */
    final void updatePinDots(String currentPin) {
        for (int i = 0; i < 4; ++i) {
            if (i >= currentPin.length()) {
                pinDotViews[i].setBackgroundResource(R.drawable.dot_disable);
                dotCircleViews[i].setVisibility(View.INVISIBLE);
                dotCircleViews[i].clearAnimation();
                
                if (i == currentPin.length()) {
                    dotCircleViews[i].setVisibility(View.VISIBLE);
                    dotCircleViews[i].startAnimation(blinkAnimation);
                }
            } else {
                pinDotViews[i].setBackgroundResource(R.drawable.dot_active);
                dotCircleViews[i].clearAnimation();
                dotCircleViews[i].setVisibility(View.INVISIBLE);
            }
        }
        
        if (currentPin.length() == 4) {
            blinkFirstDot();
        }
    }
    
    /**
     * Adds the given fragment under the tag "AppPinDialog". Commit failures, such as committing
     * after state is saved, are logged and swallowed.
     */
    public void showDialog(FragmentManager fragmentManager, DialogFragment dialogFragment) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialogFragment, "AppPinDialog");
            transaction.commit();
        } catch (Exception e) {
            Log.e("AppPinDialog", "Exception", e);
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled by touching outside it or by the system back handling;
        // back key events go to BackKeyGuard. The retained fragment builds it on the current activity.
        activity = getActivity();
        dialog = new Dialog(activity, R.style.AppCompatDialogStyle);
        dialog.setOnKeyListener(new BackKeyGuard(this));
        dialog.setContentView(R.layout.dialog_lock_app_pin);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // The transparent background, no-title feature (1) and SOFT_INPUT_ADJUST_RESIZE
                // (16) are wrapped in a try block, so any exception from these window calls is
                // ignored.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } catch (Exception e) {
        }
        
        ShopFacade.getInstance().refreshSettings();
        // Seeds timeoutMinutes from the stored lock timeout before onResume applies it to the
        // picker.
        timeoutMinutes = PinLockManager.getInstance().getTimeout();
        lockMessage = getContext().getResources().getString(R.string.app_lock_timeout_message);
        timeoutFormat = getContext().getResources().getString(R.string.app_lock_timeout_from_start);
        fingerprintArea = (LinearLayout) dialog.findViewById(R.id.fingerPrintConfirmArea);
        timeoutLabel = (TextView) dialog.findViewById(R.id.num_picker_text);
        timeoutPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        timeoutPicker.setMinValue(0);
        // The picker allows 0 to 240 minutes, where 0 means the lock applies always.
        timeoutPicker.setMaxValue(240);
        lockCheckbox = (CheckBox) dialog.findViewById(R.id.lockAppPinCheckbox);
        settingsArea = (LinearLayout) dialog.findViewById(R.id.settings);
        settingsArea.setVisibility(View.GONE);
        LinearLayout pickerLayout = (LinearLayout) dialog.findViewById(R.id.picker_layout);
        pinDots = (LinearLayout) dialog.findViewById(R.id.pinDots);
        pinInput = (EditText) dialog.findViewById(R.id.pinEdit);
        mainPinTable = (TableLayout) dialog.findViewById(R.id.mainPinTableArea);
        confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
        saveButton = (Button) dialog.findViewById(R.id.saveButton);
        // Save stays disabled until the user changes the timeout in the picker.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new CloseClickListener(this));
        cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        buttonsArea = (LinearLayout) dialog.findViewById(R.id.buttonsView);
        // The settings and buttons stay hidden until onPinVerified or onResume shows them after a
        // PIN is verified.
        buttonsArea.setVisibility(View.GONE);
        mainPinTable.setOnClickListener(new PinPrimaryClickListener(this));
        pinInput.setOnClickListener(new PinSecondaryClickListener(this));
        pinInput.addTextChangedListener(new PinTextWatcher(this));
        messageText = (TextView) dialog.findViewById(R.id.txtMessage);
        warningText = (TextView) dialog.findViewById(R.id.txtWarning);
        warningText.setVisibility(View.GONE);
        pinDotViews = new View[PIN_DOT_IDS.length];
        dotCircleViews = new View[DOT_CIRCLE_IDS.length];
        
        for (int i = 0; i < PIN_DOT_IDS.length; ++i) {
            pinDotViews[i] = dialog.findViewById(PIN_DOT_IDS[i]);
            dotCircleViews[i] = dialog.findViewById(DOT_CIRCLE_IDS[i]);
        }
        
        // Fingerprint starts enabled here and onStart may switch it off.
        fingerprintEnabled = true;
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_dots);
        blinkFirstDot();
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, with its setupMode and view fields, survives configuration
        // changes.
        setRetainInstance(true);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        biometricHelper.cancelAuthentication();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the activity reference makes the null check in onActivityResult skip creating a
        // new dialog after dismissal.
        activity = null;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stops any running biometric prompt and hides the keyboard when the dialog is no longer
        // visible.
        biometricHelper.cancelAuthentication();
        hideKeyboard();
    }
    
    /**
     * result "biometric_check_success" means success. For authType "pin", the result is turned
     * into a remaining attempt count through ShopFacade.getIntValue, while other types use a count
     * of 4.
     */
    static void handleBiometricResult(AppPinDialog dialog, String result, String authType) {
        synchronized (dialog) {
            try {
                boolean authSuccess = result.equals("biometric_check_success");
                int attemptsRemaining = 0;
                
                // A failed fingerprint shows the invalid message with attempt 0 and clears the
                // entry, without checking the attempt counters.
                if (!authSuccess && dialog.fingerprintEnabled && authType.equals("finger")) {
                    String errorMsg = dialog.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", String.valueOf(0));
                    dialog.warningText.setText(errorMsg);
                    dialog.warningText.setVisibility(View.VISIBLE);
                    dialog.pinInput.setText("");
                    dialog.updatePinDots("");
                    return;
                }
                
                if (authType.equals("pin")) {
                    attemptsRemaining = ShopFacade.getInstance().getIntValue(result);
                } else {
                    attemptsRemaining = 4;
                }
                
                // For example, a PIN failure with 2 attempts left, while the settings still report
                // attempts left, shows the message with "{attempt}" replaced by 2 and clears the
                // entry. When the settings report no attempts left, the logout message is shown
                // instead.
                if (!authSuccess && attemptsRemaining != 0) {
                    if (ShopFacade.getInstance().getSettings().canRetryLogin()) {
                        String errorMsg = dialog.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", String.valueOf(attemptsRemaining));
                        dialog.warningText.setVisibility(View.VISIBLE);
                        dialog.warningText.setText(errorMsg);
                        dialog.lastErrorMessage = errorMsg;
                        dialog.pinInput.setText("");
                        dialog.updatePinDots("");
                        return;
                    }
                    
                    synchronized (dialog) {
                        dialog.showLogoutDialog();
                    }
                } else {
                    // Every other outcome reaches onPinVerified; the warning is cleared and the
                    // settings are refreshed only on success.
                    if (authSuccess) {
                        ShopFacade.getInstance().getSettings().refreshSession();
                        dialog.warningText.setText("");
                        dialog.warningText.setVisibility(View.GONE);
                    }
                    
                    dialog.onPinVerified();
                }
            } catch (Exception e) {
                Log.e("AppPinDialog", "*** Exception in HandleFinished ***", e);
            }
        }
    }
}
