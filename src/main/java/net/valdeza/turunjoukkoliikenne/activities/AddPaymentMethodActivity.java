/*
 * Runs the add-account flow for one account type inside a web-view screen, driven by status
 * callbacks from the handler returned by getCache(). onCreate reads the CARD_TYPE extra, sets the
 * title, starts the loading animation and starts the handler with an AddPaymentRequest bound to
 * it. onPaymentResult maps each status code to an action: error dialogs or finishing, loading a
 * URL, showing an attached file in LoanActivity before the license request, or returning
 * RESULT_OK. The LoanActivity result either resumes the license request or closes the screen.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ShopFacade;
import app.error.ResponseParser;
import app.model.Attachment;
import app.model.Response;
import app.payment.license.AccountState;
import app.payment.license.AddPaymentAccountHandler;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.LoadingAnimator;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

/**
 * Activity for adding an account.
 */
public class AddPaymentMethodActivity extends WebViewActivity {

    private LoadingAnimator progressController;
    /**
     * Defaults to "CREDITCARD" and is replaced only by a non-null CARD_TYPE extra, so it is never
     * null.
     */
    private String cardType = "CREDITCARD";

    /**
     * i is the status code from the handler; accountStatus carries the result, attachment or URL
     * for that code.
     */
    public void onPaymentResult(AddPaymentAccountHandler addPaymentAccountHandler, int i,
                                AccountState accountStatus) {
        switch (i) {
            // Status -1 is an error only when the state is not 1; the handler is then cancelled
            // and the response's error type picks the reaction.
            case -1:
                progressController.stop();
                Response response = accountStatus.getResult();
                if (accountStatus.getState() != 1) {
                    addPaymentAccountHandler.cancel();
                    if (response != null) {
                        response.getDescription();
                        progressController.stop();
                        // Type 1 shows a bad-connection dialog, 6 closes silently, 10 reports an
                        // invalid PIN, 18 asks for email verification, 27 shows a server text, and
                        // any other type goes to PurchaseHelper.
                        switch (response.getErrorType()) {
                            case 1:
                                MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.dlg_bad_connection_title, R.string.dlg_bad_connection_message).setOnDismissListener(new AddPaymentDismissListener(this));
                                return;
                            case 6:
                                finish();
                                return;
                            case 10:
                                MessageDialogFragment.showMessage(getSupportFragmentManager(), 0, R.string.dlg_pin_invalid_message).setOnDismissListener(new PaymentMethodExitListener(this));
                                return;
                            case 18:
                                MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.dlg_need_verify_email_title, R.string.dlg_need_verify_email_message).setOnDismissListener(new PaymentMethodCloseListener(this));
                                return;
                            case 27:
                                MessageDialogFragment finishListener;
                                ResponseParser.parse(response);
                                // Type 27 prefers the parsed internal error code, falls back to
                                // the response description, and shows nothing, leaving the screen
                                // open, when both are null or empty.
                                if (ResponseParser.parse(response).getInternalErrorCode() == null || ResponseParser.parse(response).getInternalErrorCode().isEmpty()) {
                                    if (response.getDescription() == null || "".equals(response.getDescription())) {
                                        return;
                                    }
                                    finishListener = MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), null, response.getDescription());
                                    finishListener.setOnDismissListener(new PaymentMethodDismissFinisher(this));
                                    return;
                                }
                                finishListener = MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), null, ResponseParser.parse(response).getInternalErrorCode());
                                finishListener.setOnDismissListener(new PaymentMethodDismissListener(this));
                                return;
                            default:
                                PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
                                progressController.stop();
                                return;
                        }
                    }
                    return;
                }
                return;
            // Status 1 closes without a result; 4369 closes with RESULT_OK, which
            // AddConsumerAccountActivity's request-code-1 handler treats as a successful add.
            case 1:
                finish();
                return;
            case 4369:
                setResult(Activity.RESULT_OK);
                finish();
                return;
            case 2:
                // With a non-empty attachment, LoanActivity shows it with a key built from the
                // type, e.g. "_CREDITCARD_license"; without one, the license is requested straight
                // away.
                Attachment attachment = accountStatus.getAccount();
                boolean showingLoanHistory = false;
                if (attachment != null) {
                    byte[] bytes = attachment.getData();
                    if (bytes != null && bytes.length > 0) {
                        Intent loanIntent = new Intent(this, LoanActivity.class);
                        loanIntent.putExtra("ConsumerFile", attachment);
                        loanIntent.putExtra("LicenseKey", String.format("_%s_license", this.cardType));
                        // 4761 is matched in onActivityResult to continue or end the flow.
                        startActivityForResult(loanIntent, 4761);
                        showingLoanHistory = true;
                    }
                }
                if (!showingLoanHistory) {
                    accountStatus.requestLicense();
                    return;
                }
                return;
            case 4:
                accountStatus.getMessage();
                // Status 4 carries a URL that is loaded into this web view.
                loadUrl(accountStatus.getMessage());
                return;
            default:
                return;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success resumes the license request on the current session; any other result closes the
        // screen.
        if (requestCode == 4761) {
            if (resultCode == RESULT_OK) {
                ShopFacade.getInstance().getCache().getSession().requestLicense();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pending add flow is cancelled after the default back handling.
        ShopFacade.getInstance().getCache().cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView progressImage = (ImageView) findViewById(R.id.payiqProgress);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        this.progressController = new LoadingAnimator(getApplicationContext(), progressImage);
        TextView toolBarTextView = (TextView) findViewById(R.id.toolbar_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String accountType = extras.getString("CARD_TYPE");
            if (accountType != null) {
                this.cardType = accountType;
            }
        }
        // The toolbar title is hidden, though it still receives the text below.
        if (toolBarTextView != null) {
            toolBarTextView.setVisibility(View.INVISIBLE);
        }
        // Always true, as cardType has a non-null default.
        if (this.cardType != null) {
            TextView view = (TextView) findViewById(R.id.add_payment_title);
            String title = getString(R.string.pay_accounts_adding_title);
            if (toolBarTextView != null) {
                toolBarTextView.setText(title);
            }
            view.setText(title + "\n" + PaymentResources.getInstance().getAccountName(this.cardType, this));
        }
        this.progressController.start();
        // The same handler instance is started and given to AddPaymentRequest, so its callbacks
        // refer to this flow.
        AddPaymentAccountHandler addPaymentAccountHandler = ShopFacade.getInstance().getCache();
        addPaymentAccountHandler.start(this.cardType, new AddPaymentRequest(this, addPaymentAccountHandler));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadFailed() {
        ShopFacade.getInstance().getCache().getSession().cancelRetry();
        this.progressController.stop();
    }
}
