/*
 * Screen where a user enters, or receives through the intent, a share code and redeems it for a
 * ticket. Edits go through CodeTextWatcher and taps through SubmitClickListener, which read this
 * activity's views directly. ShareableViewModel makes the request, and every outcome comes back as
 * an integer state that onStateChanged turns into loading, error or success views. The activity
 * result stays RESULT_CANCELED unless state 4 arrives, and the submit button's label records what
 * the next tap will do.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.u;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.LengthValidator;
import net.payiq.otksamara.R;

public class ShareableActivity extends AppCompatActivity {
    /**
     * These fields are not private because the listener classes in this package read them
     * directly.
     */
    ShareableViewModel viewModel;
    LengthValidator validator;

    TextInputLayout couponLayout;
    EditText codeInput;
    Button submitButton;
    TextView successText;
    TextView failedText;

    private LinearLayout textsLayout;
    private ProgressBar progressBar;
    private TextView waitText;

    /**
     * Holds the share code from the launching intent. It is null when the intent lacks the extra,
     * which is why every later use checks for null.
     */
    private String shareCode = "";

    @Override
    protected void attachBaseContext(Context nContext) {
        super.attachBaseContext(LocaleHelper.wrapContext(nContext));
    }

    @Override
    public void onBackPressed() {
        // Leaving by back clears the session id before the normal back handling runs;
        // SubmitClickListener also routes the exit label here.
        ShopFacade.getInstance().getSettings().setSessionId("");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shareable);

        u.u0(this, R.color.statusBarColor);
        PurchaseHelper.loadLocalImage(this, findViewById(R.id.ticketCodeBackgroundImage), "background_main", 3);

        Intent calledintent = getIntent();
        if (calledintent != null) {
            shareCode = calledintent.getStringExtra("SHARECODE");
        }

        validator = new LengthValidator(getString(R.string.invalid_share_code), 3);

        couponLayout = findViewById(R.id.coupon_textlayout);
        if (couponLayout.getEditText() != null) {
            codeInput = couponLayout.getEditText();
        }

        successText = findViewById(R.id.code_success_textview);
        waitText = findViewById(R.id.wait_for_loading);
        textsLayout = findViewById(R.id.texts);
        failedText = findViewById(R.id.code_failed_textview);
        progressBar = findViewById(R.id.progress_bar);
        submitButton = findViewById(R.id.submit_code_button);
        codeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        waitText.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        // The watcher is attached only after this prefill, so setText does not trigger it and the
        // validation has to be repeated here.
        if (shareCode != null && !shareCode.isEmpty() && codeInput != null) {
            codeInput.setText(shareCode);
            if (validator.validate(couponLayout)) {
                failedText.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }
        }

        submitButton.setOnClickListener(new SubmitClickListener(this));
        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        viewModel = new ViewModelProvider(this).get(ShareableViewModel.class);
        // A ViewModelProvider view model survives recreation, and a new observer receives the
        // current state at once, so after a rotation the screen is rebuilt from the last state.
        viewModel.getStateLiveData().observe(this, state -> onStateChanged((Integer) state));

        // Stays the result unless state 4 arrives.
        setResult(RESULT_CANCELED);
    }

    public void onStateChanged(Integer state) {
        hideLoading();

        // The argument is not used; the current LiveData value is read again, and a null value is
        // ignored.
        Integer locstate = (Integer) viewModel.getStateLiveData().getValue();
        if (locstate == null) {
            return;
        }

        switch (locstate) {
            case -2 : // INVALID_CODE
                // Invalid code. The transaction is read without a null check, relying on the
                // callbacks storing it before they post -2.
                submitButton.setText(R.string.invalid_share_code);
                Response transaction = viewModel.getTransaction();
                ApiResponse errorResponse = ResponseParser.parse(transaction);

                hideLoading();

                // Error type 2118 shows the server's own message, others the field error text
                String errorText;
                if (transaction.getErrorType() == 2118) {
                    errorText = errorResponse.getMessage();
                } else {
                    errorText = PurchaseHelper.getFieldErrorMessage(errorResponse, this);
                }

                if (errorText != null && !errorText.isEmpty()) {
                    showError(errorText);
                } else {
                    showError("");
                }

                // Only a code that came from the intent clears the session id here; a typed code
                // keeps it.
                if (shareCode != null && !shareCode.isEmpty()) {
                    ShopFacade.getInstance().getSettings().setSessionId("");
                }
                codeInput.setEnabled(true);
                submitButton.setEnabled(true);
                // Ending on the exit label makes the next tap run onBackPressed instead of
                // resubmitting, until an edit lets the watcher reset the label.
                submitButton.setText(R.string.dlg_exit_title);

                break;
            case -1 : // CORRUPT_STATE
                Response transaction1 = viewModel.getTransaction();
                hideLoading();
                codeInput.setEnabled(true);
                // Type 1 gets the generic web-page error and a retry label. Any other type shows
                // the parsed field error and passes the response to
                // PurchaseHelper.handleErrorSafely.
                if (transaction1 != null) {
                    if (transaction1.getErrorType() == 1) {
                        Log.e("ShareableAct", "onComplete. no net");
                        String errorNeterror = getResources().getString(R.string.web_page_error);
                        submitButton.setEnabled(true);
                        submitButton.setText(R.string.share_code_fetch_ticket);
                        showError(errorNeterror);
                        if (shareCode != null && !shareCode.isEmpty()) {
                            ShopFacade.getInstance().getSettings().setSessionId("");
                        }
                    } else {
                        ApiResponse errorResponse1 = ResponseParser.parse(transaction1);
                        String errorText1 = PurchaseHelper.getFieldErrorMessage(errorResponse1, this);
                        if (errorText1 != null && !errorText1.isEmpty()) {
                            showError(errorText1);
                        } else {
                            showError("");
                        }

                        PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, transaction1);
                    }
                }
                break;
            case 4 : // VALID_CODE_RESULT
                // Valid code. The result becomes RESULT_OK and the button turns to show-ticket, so
                // a tap closes at once; the screen also closes itself 1500 ms later.
                hideLoading();
                failedText.setVisibility(View.GONE);
                successText.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);

                submitButton.setEnabled(true);
                submitButton.setText(R.string.show_ticket);

                // A code from the intent hides the explanatory texts and an empty one shows them;
                // when the code is null, their visibility is left unchanged.
                if (shareCode != null) {
                    if (!shareCode.isEmpty()) {
                        ShopFacade.getInstance().getSettings().setSessionId("");
                        textsLayout.setVisibility(View.GONE);
                    } else {
                        textsLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Notify listeners that a purchase has completed
                Intent on_purchase_completed = new Intent("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED");
                // Sent through LocalBroadcastManager, so only receivers in this process that are
                // registered for this action get it.
                on_purchase_completed.putExtra("WebShopFragment.PURCHASE_INTENT_ID", "WebShopFragment.PURCHASE_ID");
                LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext()).sendBroadcast(on_purchase_completed);

                codeInput.setEnabled(true);
                Handler h = new Handler();
                // Handler() binds to the looper of the thread that creates it, which is the main
                // thread here, so finish runs on the UI thread after 1500 ms.
                h.postDelayed(() -> finish(), 1500);
                break;
            case 3 : // REQUEST_IN_FLIGHT
                // While a request is in flight, the field is locked against edits until a result
                // state enables it again.
                failedText.setVisibility(View.GONE);
                if (codeInput != null) {
                    codeInput.setEnabled(false);
                }
                showLoading(this);
                break;
            case 2 : // NEUTRAL
                break;
            default : // SHOULD_NOT_HAPPEN
                break;
        }
    }

    /**
     * Static so that SubmitClickListener can show the spinner before the delayed request sets
     * state 3.
     */
    static void showLoading(ShareableActivity sa) {
        sa.progressBar.setVisibility(View.VISIBLE);
        sa.waitText.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.GONE);
    }

    /**
     * A null or empty message falls back to the invalid-code string; the success text is hidden
     * whenever an error shows.
     */
    private void showError(String txt) {
        if (txt != null && !txt.isEmpty()) {
            failedText.setText(txt);
        } else {
            failedText.setText(R.string.invalid_share_code);
        }

        failedText.setVisibility(View.VISIBLE);
        successText.setVisibility(View.GONE);
    }
}
