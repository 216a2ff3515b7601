/*
 * Old-PIN step of the change-PIN flow: the PIN goes into an EditText that is shown as four dots,
 * or the user can confirm with a fingerprint through BiometricAuthHandler. handlePinFinished is
 * the common end point for results; it writes true or false to the view model's dialog state,
 * which the activity's LogoutObserver turns into the new-PIN step or a logout dialog. The helper
 * listener classes read and change the package-private view fields and fingerprintEnabled
 * directly, so onCreateView must set these before any listener runs.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.utils.BiometricAuthHandler;
import net.payiq.otksamara.R;

public class EnterOldPinFragment extends Fragment {

    /**
     * One view per dot position; updatePinDots walks exactly four of them.
     */
    private static final int[] PIN_DOT_IDS = {
            R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4
    };
    TextView messageText;
    TextView warningText;
    EditText pinEdit;
    Button fingerprintButton = null;
    /**
     * Created with the fragment; initialize is called in setupFingerprintState and onResume before
     * authentication starts.
     */
    BiometricAuthHandler fingerprintHelper = new BiometricAuthHandler();
    /**
     * True while fingerprint confirmation is offered. onCreateView sets it, and it is cleared when
     * the helper or the limit value rules it out or when the user falls back to the keypad.
     */
    boolean fingerprintEnabled = false;
    LinearLayout fingerprintConfirmArea = null;
    TableLayout mainPinTable = null;
    LinearLayout pinDots = null;
    private ChangePinViewModel viewModel;
    private View[] pinDotViews;
    private Button cancelFingerprintButton = null;

    /**
     * The method is "pin" or "finger". A result counts as success if it is the biometric success
     * marker or if the remaining-attempt count is 0. For "pin" the count comes from
     * ShopFacade.getIntValue(pin); for other methods it stays 4, so a finger result that is not
     * the marker is a failure. While fingerprintEnabled is true, such a result is ignored.
     * Example: a pin returning 2 with retries allowed shows the invalid message with {attempt}
     * replaced by 2 and clears the dots.
     */
    static void handlePinFinished(final EnterOldPinFragment fragment, final String pin,
                           final String method) {
        // Locks on the fragment, the same monitor that the synchronized onPinFailed and
        // onPinSucceeded use, so keypad and biometric results are handled one at a time.
        synchronized (fragment) {
            try {
                boolean doSuccess = pin.equals("biometric_check_success");
                if (doSuccess || !fragment.fingerprintEnabled
                        || !method.equals("finger")) {
                    int remainingAttempts = 4;
                    if (method.equals("pin")) {
                        remainingAttempts = ShopFacade.getInstance().getIntValue(pin);
                    }
                    doSuccess = doSuccess || remainingAttempts == 0;
                    if (doSuccess) {
                        fragment.onPinSucceeded();
                    } else {
                        // When retries are not allowed, a failure goes straight to the logout path
                        // through a false dialog state.
                        if (!ShopFacade.getInstance().getSettings().canRetryLogin()) {
                            fragment.onPinFailed();
                        } else {
                            String pinDlgMsg = fragment.getString(R.string.dlg_pin_invalid_message);
                            pinDlgMsg = pinDlgMsg.replace("{attempt}",
                                    String.valueOf(remainingAttempts));
                            fragment.warningText.setVisibility(View.VISIBLE);
                            fragment.warningText.setText(pinDlgMsg);
                            fragment.pinEdit.setText("");
                            fragment.updatePinDots("");
                        }
                    }
                }
            } catch (Exception t) {
                Log.e("EnterPinAFragment", "*** Exception in HandlePinFinished ***", t);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!fingerprintEnabled) {
            fingerprintHelper.cancelAuthentication();
        } else {
            fingerprintHelper.initialize(getActivity());
            PinAuthCallback authCallback = new PinAuthCallback(this);
            if (fingerprintHelper.isBiometricSupported(getActivity())) {
                fingerprintButton.setVisibility(View.VISIBLE);
                fingerprintButton.setOnClickListener(
                        new FingerprintButtonClickListener(this, authCallback));
            } else {
                fingerprintButton.setVisibility(View.GONE);
            }
        }
        clearPin();
    }

    /**
     * A false dialog state makes LogoutObserver show the logout message.
     */
    private synchronized void onPinFailed() {
        viewModel.getDialogState().setValue(false);
    }

    /**
     * The session is refreshed before a true dialog state moves the activity to the new-PIN step.
     */
    private synchronized void onPinSucceeded() {
        ShopFacade.getInstance().getSettings().refreshSession();
        viewModel.getDialogState().setValue(true);
    }





    /**
     * Fingerprint stays on only if the helper initializes and the limit value is 1. With payments
     * enabled that value is the facade's timeout; otherwise it is forced to 1 and saved with
     * setLimit(1). Example: payments enabled with a timeout of 5 turns fingerprint off. It never
     * sets the flag to true, so once off it stays off until onCreateView runs again. Runs from
     * onCreateView and again from onStart.
     */
    private void setupFingerprintState() {
        if (fingerprintHelper.initialize(getActivity())) {
            int limitValue;
            if (ShopFacade.getInstance().isPaymentsEnabled())
                limitValue = ShopFacade.getInstance().getTimeout();
            else {
                limitValue = 1;
                ShopFacade.getInstance().setLimit(1);
            }
            if (limitValue != 1)
                fingerprintEnabled = false;
        } else {
            fingerprintEnabled = false;
        }
        fingerprintConfirmArea.setVisibility(View.GONE);
        mainPinTable.setVisibility(View.VISIBLE);
        pinDots.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);
        if (!fingerprintEnabled) {
            clearPin();
            fingerprintButton.setVisibility(View.GONE);
        }
        cancelFingerprintButton.setOnClickListener(new CancelFingerprintClickListener(this));
    }

    /**
     * Clears the PIN field and resets the PIN dots to the inactive state,
     * then shows the keyboard after a short delay.
     */
    public void clearPin() {
        // Each call posts its own ShowKeyboardRunnable on the current thread's looper, so quick
        // repeated calls each post one.
        pinEdit.setText("");
        updatePinDots(""); // Reset all dots to inactive state

        // Show keyboard after a short delay if the field is ready
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 300);
    }

    /**
     * Marks the first sb.length() dots active and the rest inactive, and fades in the last active
     * dot over 100 ms. Example: "12" makes dots 0 and 1 active, with dot 1 fading in, and leaves
     * dots 2 and 3 inactive; input longer than four only lights all four.
     */
    final void updatePinDots(String sb) {
        for (int i = 0; i < 4; i++) {
            if (i >= sb.length()) {
                if (i == sb.length() - 1) {
                    ObjectAnimator inAnimation = ObjectAnimator.ofFloat(pinDotViews[i], "alpha", 0.0f,
                            1.0f);
                    inAnimation.setDuration(500L);
                    inAnimation.start();
                }
                pinDotViews[i].setBackgroundResource(R.drawable.dot_disable);
            } else {
                if (i == sb.length() - 1) {
                    ObjectAnimator inAnimation = ObjectAnimator.ofFloat(pinDotViews[i], "alpha", 0.0f,
                            1.0f);
                    inAnimation.setDuration(100L);
                    inAnimation.start();
                }
                pinDotViews[i].setBackgroundResource(R.drawable.dot_active);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity so this step shares state with ChangePinActivity and the other
        // steps; it stays null if no activity is attached yet.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(ChangePinViewModel.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin_old_pin, container, false);

        // Settings are refreshed on each view creation, before setupFingerprintState reads facade
        // values further down.
        ShopFacade.getInstance().refreshSettings();

        // Initialize UI components
        fingerprintConfirmArea = view.findViewById(R.id.fingerPrintConfirmArea);
        cancelFingerprintButton = view.findViewById(R.id.cancelFingerPrintButton);
        pinDots = view.findViewById(R.id.pinDots);
        pinEdit = view.findViewById(R.id.pinEdit);
        mainPinTable = view.findViewById(R.id.mainPinTableArea);
        TextView fingerPrintConfirmText = view.findViewById(R.id.fingerPrintConfirmText);
        fingerprintButton = view.findViewById(R.id.fingerprint_button);

        // Add listeners to all clickable elements

        mainPinTable.setOnClickListener(new PinAreaClickListener(this));
        pinEdit.setOnClickListener(new PinEditClickListener(this));

        pinEdit.addTextChangedListener(new PinTextWatcher(this));
        messageText = view.findViewById(R.id.txtMessage);
        warningText = view.findViewById(R.id.txtWarning);

        // Initialize pin dots
        pinDotViews = new View[PIN_DOT_IDS.length];
        for (int i = 0; i < PIN_DOT_IDS.length; i++) {
            pinDotViews[i] = view.findViewById(PIN_DOT_IDS[i]);
        }

        // Fingerprint starts enabled on every view creation, and setupFingerprintState may turn it
        // off right after.
        fingerprintEnabled = true;
        cancelFingerprintButton.setVisibility(View.VISIBLE);
        setupFingerprintState();
        // Replaces any earlier listener with a no-op; onResume installs the real one when
        // fingerprint is still enabled and supported.
        fingerprintButton.setOnClickListener(new NoOpClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fingerprintHelper.cancelAuthentication();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupFingerprintState();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Authentication is cancelled on stop as well as on destroy, so a biometric prompt does
        // not outlive the visible fragment.
        fingerprintHelper.cancelAuthentication();
    }

    /**
     * Switches back to the PIN entry view and cancels any pending
     * biometric authentication.
     */
    public void resetToPinEntry() {
        fingerprintConfirmArea.setVisibility(View.GONE);
        mainPinTable.setVisibility(View.VISIBLE);
        pinDots.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        fingerprintHelper.cancelAuthentication();
        // Leaves fingerprint off, so taps on the keypad area clear the PIN and onResume will not
        // re-arm biometrics.
        fingerprintEnabled = false;
        clearPin();
    }

}
