/*
 * Shows an agreement document passed in the intent as an Attachment and, once the user confirms,
 * stores a keystore value under a license key. The check box and its surrounding row get listeners
 * that receive the OK button and the check box, and the OK button starts disabled. onOkClick sends
 * the request with this activity's own LoanResultCallback. The outcome arrives through the
 * JobFilter methods accept and reject. The activity finishes with -1 when the returned consumer
 * holds the license; otherwise it shows an error and stays open. loadingDialog is shared by the
 * request and both outcome methods.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Attachment;
import app.model.Consumer;
import app.model.Response;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class LoanActivity extends AppCompatActivity implements JobFilter {
    /**
     * Read from the "LicenseKey" extra. It is used both as the key that is stored and as the
     * license looked up in the returned consumer.
     */
    private String licenseKey = null;
    private Attachment consumerFile = null;
    /**
     * Non-null only while a store request is pending. Both accept and reject dismiss it and reset
     * it to null.
     */
    private DialogFragment loadingDialog = null;

    /**
     * Called first in lifecycle, essentially an initialization process.
     * UI is set up, necessary member variables are initialized, and widgets are set up with listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        u.u0(this, R.color.statusBarColor);

        View button = this.findViewById(R.id.btnOk);
        button.setEnabled(false);

        CheckBox cb = this.findViewById(R.id.cbAgree);
        LinearLayout ll = this.findViewById(R.id.agreeLayout);

        cb.setOnCheckedChangeListener(new LoanCheckedChangeListener(this, button));
        ll.setOnClickListener(new LoanCheckboxToggleListener(this, cb));

        // getExtras returns null when the intent has no extras, so callers must supply both
        // "LicenseKey" and "ConsumerFile".
        Bundle extras = this.getIntent().getExtras();
        this.licenseKey = extras.getString("LicenseKey");
        this.consumerFile = (Attachment) extras.getSerializable("ConsumerFile");

        WebView wv = this.findViewById(R.id.webView);
        wv.setBackgroundColor(0x00000000); // Transparent
        wv.setBackgroundResource(R.color.app_back_color);

        byte[] b = this.consumerFile.getData();
        // Null data renders as an empty page. new String(byte[]) decodes with the platform default
        // charset, not with the "UTF-8" passed to the WebView.
        String d = b != null ? new String(b) : "";
        wv.loadDataWithBaseURL("", d, this.consumerFile.getMimeType(), "UTF-8", "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the activity still finishes with the cancelled
        // result.
        this.onCancelClick(null);
    }

    public void onOkClick(View v) {
        // Repeated taps reuse one progress dialog, but each tap still sends another store request.
        if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.show(this.getSupportFragmentManager());
        }
        HashMap consumerProperties = new HashMap(1);
        // The map holds one entry: the license key mapped to the literal text "{timestamp}".
        consumerProperties.put(this.licenseKey, "{timestamp}");
        ShopFacade.getInstance().getSettings().storeKeystoreValues(
                new LoanResultCallback(this),
                consumerProperties,
                "force_skip_cache"
        );
    }

    public void onCancelClick(View v) {
        // 0 is Activity.RESULT_CANCELED; the -1 used in accept is Activity.RESULT_OK.
        this.setResult(0);
        this.finish();
    }

    @Override
    public boolean accept(Response result) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;

        Consumer consumer = (Consumer) result.getConsumer();

        // Both checks must pass: the response reports success and the consumer from the response
        // contains the license. A success without the license is treated as a failure and handled
        // by reject.
        if (result.isSuccess() && consumer.findLicense(licenseKey) != null) {
            this.setResult(-1);
            this.finish();
            return true;
        } else {
            return this.reject(result);
        }
    }

    @Override
    public boolean reject(Response result) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;

        // A false return from PurchaseHelper falls back to the generic loan error dialog. Reject
        // always returns true, so the callback treats every failure as handled.
        if (!PurchaseHelper.handleErrorSafely(this.getSupportFragmentManager(), this, result)) {
            MessageDialogFragment.showMessage(
                    this.getSupportFragmentManager(),
                    R.string.loan_dlg_error_title,
                    R.string.loan_dlg_error_message
            );
        }
        return true;
    }
}
