/*
 * Asks the user to confirm a purchase with a four-digit PIN or, when supported, biometrics.
 * onCreate reads the product, the selected account and the purchase object from the intent and
 * wires the PIN views and listeners. onStart decides whether biometrics stay enabled and renders
 * product, price, VAT and payment method; onResume arms the confirm button and clears the PIN.
 * Results from either method reach handleResult, which finishes with RESULT_OK on success, shows
 * the remaining attempts on failure, or offers logout when no retry is allowed.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.u;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.checkout.PurchaseObject;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.BiometricAuthHandler;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class AcceptPurchaseActivity extends AppCompatActivity {
    TextView warningView;

    EditText pinEdit;
    String warningText;

    LinearLayout fingerprintArea = null;
    TableLayout pinTable = null;
    LinearLayout pinDotsArea = null;
    private Button confirmButton = null;
    private TextView nameView = null;
    private TextView priceView = null;
    private TextView vatView = null;
    private TextView messageView = null;
    private TextView paymentMethodView = null;

    private AppCompatImageView iconView = null;

    /**
     * Filled-dot views and blinking cursor circles, indexed like pinDotIds and dotCircleIds.
     */
    private View[] pinDotViews;
    private View[] dotCircleViews;
    private Animation blinkAnimation;
    private Product2 purchaseInfo;
    /**
     * Equals RESULT_CANCELED, the result a caller gets when the activity ends without
     * finishWithSuccess or an explicit setResult.
     */
    public final static int defaultResult = Activity.RESULT_CANCELED;

    private PurchaseObject purchaseObject;
    private ConsumerAccount selectedAccount;

    private static final int[] pinDotIds = {
        R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4
    };

    private static final int[] dotCircleIds = {
        R.id.dot1Circle, R.id.dot2Circle, R.id.dot3Circle, R.id.dot4Circle
    };

    /**
     * Set by finishWithSuccess; onResume then finishes at once instead of re-arming input.
     */
    private boolean finished = false;
    /**
     * Forced true in onCreate, then cleared in onStart when biometrics are unsupported or the
     * limit is not 1, and by resetToPin.
     */
    private boolean useFingerprint = false;
    BiometricAuthHandler biometricHelper = new BiometricAuthHandler();

    // Handles the result of a PIN or biometric check
    static void handleResult(AcceptPurchaseActivity ap, String resultString, String authMethod) {
        synchronized(ap) {
            try {
                // Only this exact string counts as biometric success. Any other result with
                // authMethod finger while fingerprint mode is on shows the invalid message with 0
                // attempts, clears the PIN and returns.
                boolean biometricSuccess = resultString.equals("biometric_check_success");
                if (!biometricSuccess && ap.useFingerprint) {
                    if (authMethod.equals("finger")) {
                        int mAttempts = 0;
                        String finalPinMessage = ap.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", String.valueOf(mAttempts));
                        ap.warningView.setText(finalPinMessage);
                        ap.warningView.setVisibility(View.VISIBLE);
                        ap.pinEdit.setText("");
                        ap.updatePinDots("");
                        return;
                    }
                }

                // Defaults to 4 for non-PIN results; for pin the count is whatever getIntValue
                // returns for the result string, and 0 accepts.
                int mAttempts = 4;

                if (authMethod.equals("pin"))
                    mAttempts = ShopFacade.getInstance().getIntValue(resultString);

                // Only biometric success clears the warning here; finishWithSuccess refreshes the
                // session in both cases.
                if (biometricSuccess || mAttempts == 0) {
                    if (biometricSuccess) {
                        ShopFacade.getInstance().getSettings().refreshSession();
                        ap.warningView.setText("");
                        ap.warningView.setVisibility(View.GONE);
                    }
                    ap.finishWithSuccess();
                } else {
                    // With no retry allowed, the logout dialog replaces the attempt message;
                    // otherwise {attempt} is filled, for example with 2 when getIntValue returned
                    // 2.
                    if (!ShopFacade.getInstance().getSettings().canRetryLogin())
                        ap.showLogoutDialog();
                    else {
                        String finalPinMessage = ap.getString(R.string.dlg_pin_invalid_message).replace("{attempt}", String.valueOf(mAttempts));
                        ap.warningView.setVisibility(View.VISIBLE);
                        ap.warningView.setText(finalPinMessage);
                        ap.warningText = finalPinMessage;
                        ap.pinEdit.setText("");
                        ap.updatePinDots("");
                    }
                }

            } catch (Exception e) {
                Log.e("AcceptPurchaseActivity", "*** Exception in HandleFinished ***", e);
            }
        }
    }

    // show logout dialog
    private synchronized void showLogoutDialog() {
        try {
            MessageDialogFragment f1 = MessageDialogFragment.showMessage(getSupportFragmentManager(), 0, R.string.dlg_pin_logout_message);
            // AcceptPurchaseDismissListener acts when the dialog closes; a failure to show the
            // dialog is only logged.
            f1.setOnDismissListener(new AcceptPurchaseDismissListener(this));
        } catch (Exception ex) {
            Log.e("AcceptPurchaseActivity", "Exception " + ex.getMessage());
        }
    }

    /**
     * Requires purchaseInfo to be set, which onCreate does only when the intent carried a
     * PurchaseObject; otherwise getJsonObject is called on null.
     */
    private void refreshPurchaseInfo() {
        JSONObject payInfo = this.purchaseInfo.getJsonObject();
        if (payInfo != null) {
            // The message follows useFingerprint, so resetToPin re-renders it after switching
            // fingerprint off.
            int msgId = this.useFingerprint ? R.string.accept_purchase_pin_finger : R.string.pin_for_purchase;

            String message = getString(msgId);
            this.messageView.setText(message);

            String product = payInfo.optString("name", "");

            // product
            PaymentResources.setFormattedText(product, nameView);

            // price and VAT percent
            String price = payInfo.optString("amount", "");
            String currency = payInfo.optString("currency","");
            String vatPercent = payInfo.optString("amount_vat_percent", "");

            // No amount blanks price and VAT; an amount without an account shows the payment-type
            // prompt; otherwise the value for the account type is formatted with the currency.
            if (price.length() > 0) {
                if (this.selectedAccount != null) {
                    String accountType = selectedAccount.getType();
                    // The shown price is what u.C returns for the account type, not the amount
                    // read above, which only decides the branch.
                    String value = u.C(payInfo, accountType);
                    price = FormatUtils.formatCurrencyValue(value, currency);
                    priceView.setText(price);
                    // The VAT line appears only when a percent is present and HIDE_VAT_ELEMENTS is
                    // false; for example, 24 replaces {vat} in vat_string.
                    if (vatPercent.length() > 0 && !VariantConfig.getInstance().getBoolean("HIDE_VAT_ELEMENTS")) {
                        String vat = getString(R.string.vat_string).replace("{vat}", vatPercent);
                        vatView.setText(vat);
                    } else
                        vatView.setText("");
                } else {
                    priceView.setText(R.string.pay_type_choice_title);
                    vatView.setText("");
                }
            } else {
                priceView.setText("");
                vatView.setText("");
            }
        }

        if (this.selectedAccount != null) {
            int iconId = PaymentResources.getInstance().getPaymentIcon(selectedAccount.getType());
            // A zero icon id means no icon, so the image is cleared instead of loading resource 0.
            Drawable drawable = (iconId == 0) ? null : ContextCompat.getDrawable(this, iconId);
            iconView.setImageDrawable(drawable);
            paymentMethodView.setText(PaymentResources.getInstance().getAccountName(selectedAccount.getType(), this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "onActivityResult resultCode " + resultCode + " data " + data;
        // For request 4128, OK clears the warning and cancel sends the user to the app start
        // screen; other result codes do nothing.
        if (requestCode == 4128) {
            if (resultCode == Activity.RESULT_OK) {
                warningView.setText("");
                warningView.setVisibility(View.GONE);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.startAppStart();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any running biometric prompt, then returns RESULT_CANCELED with back_pressed
        // set, letting the caller tell a back press from other cancels.
        biometricHelper.cancelAuthentication();
        {
            Intent intent = new Intent();
            intent.putExtra("back_pressed", true);
            this.setResult(Activity.RESULT_CANCELED, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finished) {
            this.finish();
            return;
        }
        if (!this.useFingerprint)
            biometricHelper.cancelAuthentication();
        else {
            this.biometricHelper.initialize(this);

            // The confirm button gets a listener holding PurchaseResultCallback only when
            // biometrics are supported; otherwise it is hidden.
            PurchaseResultCallback resultCallback = new PurchaseResultCallback(this);
            if (!this.biometricHelper.isBiometricSupported(this))
                confirmButton.setVisibility(View.GONE);
            else {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new AcceptPurchaseConfirmClickListener(this, resultCallback));
            }
        }
        // Every resume starts from an empty PIN.
        clearPin();
    }

    // shows the fingerprint area only when biometrics are supported and enabled
    @Override
    public void onStart() {
        super.onStart();
        this.biometricHelper.initialize(this);

        if (biometricHelper.isBiometricSupported(this)) {
            // Fingerprint stays on only if the limit is 1. With payments enabled the limit is the
            // shop timeout; otherwise the shop limit is set to 1 and the local limit stays 1.
            int limit = 1;
            if (ShopFacade.getInstance().isPaymentsEnabled())
                limit = ShopFacade.getInstance().getTimeout();
            else
                ShopFacade.getInstance().setLimit(1);
            if (limit != 1)
                this.useFingerprint = false;
        } else
            this.useFingerprint = false;

        if (this.useFingerprint)
            this.fingerprintArea.setVisibility(View.VISIBLE);
        else
            this.fingerprintArea.setVisibility(View.GONE);
        // The PIN table and dots are shown in both modes, so PIN entry stays available alongside
        // biometrics.
        this.pinTable.setVisibility(View.VISIBLE);
        this.pinDotsArea.setVisibility(View.VISIBLE);

        // Rendered after useFingerprint is settled so the message matches the mode.
        this.refreshPurchaseInfo();
    }

    // get data from extras bundle and make some ui effect
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_purchase);
        u.u0(this, R.color.statusBarColor);

        ShopFacade.getInstance().refreshSettings();

        fingerprintArea = (LinearLayout) findViewById(R.id.fingerPrintConfirmArea);
        nameView = (TextView) findViewById(R.id.shop_detail_name);
        priceView = (TextView) findViewById(R.id.shop_detail_price);
        vatView = (TextView) findViewById(R.id.shop_detail_vat);
        pinDotsArea = (LinearLayout) findViewById(R.id.pinDots);
        pinEdit = (EditText) findViewById(R.id.pinEdit);
        pinTable = (TableLayout) findViewById(R.id.mainPinTableArea);
        paymentMethodView = (TextView) findViewById(R.id.payment_method_name);
        iconView = (AppCompatImageView) findViewById(R.id.left_icon);
        confirmButton = (Button) findViewById(R.id.confirmButton);

        // Get purchase info from intent
        JSONObject pi = new JSONObject();
        // A missing or malformed product extra is swallowed and leaves pi as an empty object.
        String originalPi = getIntent().getStringExtra("product");
        try {
            pi = new JSONObject(originalPi);
        } catch (Exception e) {
        }

        selectedAccount = (ConsumerAccount) getIntent().getSerializableExtra("selected_account");
        this.purchaseObject = (PurchaseObject) getIntent().getSerializableExtra("PURCHASEOBJECT");
        if (this.purchaseObject != null)
            this.purchaseInfo = this.purchaseObject.getMainProduct();

        // The listeners receive this activity and drive PIN entry through clicks on the table or
        // field and each text change.
        pinTable.setOnClickListener(new AcceptPurchaseClickListener(this));
        pinEdit.setOnClickListener(new AcceptPurchaseButtonListener(this));
        pinEdit.addTextChangedListener(new AcceptPurchasePinWatcher(this));

        messageView = (TextView) findViewById(R.id.txtMessage);
        warningView = (TextView) findViewById(R.id.txtWarning);
        warningView.setVisibility(View.GONE);

        pinDotViews = new View[pinDotIds.length];
        dotCircleViews = new View[dotCircleIds.length];
        // Both id arrays hold four entries, matching the fixed bound of 4 in blinkNextDot and
        // updatePinDots.
        for (int i=0; i<pinDotIds.length; i++) {
            pinDotViews[i] = findViewById(pinDotIds[i]);
            dotCircleViews[i] = findViewById(dotCircleIds[i]);
        }

        // Starts in fingerprint mode; onStart may switch it off before the views are shown.
        useFingerprint = true;
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_dots);
        blinkNextDot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Prompts are cancelled on both stop and destroy so that none outlives the visible screen.
        biometricHelper.cancelAuthentication();
    }

    @Override
    public void onStop() {
        super.onStop();
        biometricHelper.cancelAuthentication();
    }

    public void clearPin() {
        this.pinEdit.setText("");
        updatePinDots("");
        this.pinTable.setVisibility(View.VISIBLE);
        // The handler uses the calling thread's looper; AcceptPurchasePinFocusTask runs 300 ms
        // later.
        Handler h = new Handler();
        h.postDelayed(new AcceptPurchasePinFocusTask(this), 300);
    }

    // Blink dots
    private void blinkNextDot() {
        // Resets all four dots to empty and puts the blinking cursor on the first.
        for (int i = 0; i < 4; i++) {
            pinDotViews[i].setBackgroundResource(R.drawable.dot_disable);
            dotCircleViews[i].clearAnimation();
            dotCircleViews[i].setVisibility(View.INVISIBLE);
        }
        dotCircleViews[0].startAnimation(blinkAnimation);
        dotCircleViews[0].setVisibility(View.VISIBLE);
    }

    // when credentials are finished, call this method.
    private synchronized void finishWithSuccess() {
        this.finished = true;
        this.setResult(Activity.RESULT_OK);
        ShopFacade.getInstance().getSettings().refreshSession();
        this.finish();
    }

    // redirection to app start activity in a new task
    final void startAppStart() {
        Intent intent = new Intent(this, AppStartActivity.class);
        // The next-stage extra is 7; NEW_TASK with CLEAR_TASK removes the existing task, so back
        // cannot return to this screen.
        intent.putExtra("appStartActivityNextStage", 7);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    // update ui credentials dots according to the user credentials
    final void updatePinDots(String hash) {
        // update dots
        for (int i = 0; i < 4; i++) {
            // For an input of length n, dots 0 to n-1 are filled and dot n blinks; for example,
            // "12" fills dots 0 and 1 and blinks dot 2.
            if (i >= hash.length()) {
                pinDotViews[i].setBackgroundResource(R.drawable.dot_disable);
                dotCircleViews[i].setVisibility(View.INVISIBLE);
                dotCircleViews[i].clearAnimation();
                if (i == hash.length()) {
                    dotCircleViews[i].setVisibility(View.VISIBLE);
                    dotCircleViews[i].startAnimation(blinkAnimation);
                }
            } else {
                pinDotViews[i].setBackgroundResource(R.drawable.dot_active);
                dotCircleViews[i].clearAnimation();
                dotCircleViews[i].setVisibility(View.INVISIBLE);
            }
        }
        // At length 4, blinkNextDot resets every dot, so a complete PIN clears the display again.
        if (hash.length() == 4)
            blinkNextDot();
    }

    /**
     * Switches to PIN only: hides the fingerprint area, cancels biometrics and re-renders the
     * message for PIN entry.
     */
    public void resetToPin() {
        this.fingerprintArea.setVisibility(View.GONE);
        this.biometricHelper.cancelAuthentication();
        this.useFingerprint = false;
        this.refreshPurchaseInfo();
    }
}
