/*
 * Lists the payment-account types the merchant offers and starts the screen that adds the one the
 * user taps. Each onStart rebuilds the rows, records each row's type in viewTypes and enables or
 * disables it. onAccountClick reads that map, shows a progress dialog and then fetches a license
 * page, asks for a phone number, or calls startAddAccount. Results come back through
 * onActivityResult under request codes 1, 2 and 999, which clear busy or resume the flow for
 * selectedType. A connectivity receiver is registered in onStart and unregistered in onStop.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.ConsumerAccount;
import app.model.Merchant;
import app.user.VirtualConsumerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.payiq.otksamara.R;

/**
 * Class to manage the adding of a new account.
 */
public class AddConsumerAccountActivity extends AppCompatActivity {

    /**
     * Callback passed to fetchShopCategory when an IQ_BILLING license page has to be fetched
     * before billing details can be entered.
     */
    JobFilter loginCallback = new AddConsumerAccountCallback(this);

    private LinearLayout accountsLayout;
    /**
     * Set from the "termsForRegistration" extra in onCreate; when true, a successful add restarts
     * MainActivity in a new task instead of returning RESULT_OK to the caller.
     */
    private boolean termsForRegistration = false;
    /**
     * Set while an add flow is running so further row taps are ignored; cleared by every
     * request-code-1 result, by cancelled 2/999 results and before the phone prompt.
     */
    private boolean busy = false;
    /**
     * Maps each inflated row view to its account type string; cleared and refilled on every
     * onStart so views from an earlier start are never looked up.
     */
    private HashMap viewTypes = new HashMap();

    /**
     * Remembered so onActivityResult can call startAddAccount again for the same type after
     * request code 2 or 999 succeeds.
     */
    String selectedType;
    /**
     * Null means no restriction; otherwise only types listed here are enabled in onStart.
     */
    private String[] allowedAccounts = null;
    private BroadcastReceiver networkReceiver = null;
    /**
     * Limits the single-row auto-tap in onStart to the first start after onCreate, so returning
     * from a child screen does not launch the flow again.
     */
    private boolean firstStart = true;
    private androidx.fragment.app.DialogFragment progressDialog;

    /**
     * IQ_BILLING opens the billing form; every other type opens AddPaymentMethodActivity with the
     * type in CARD_TYPE. Both use request code 1, whose result onActivityResult handles, and the
     * progress dialog is closed once the child screen is launched.
     */
    final void startAddAccount(String accountType) {
        Intent intent;
        switch (accountType) {
            case "IQ_BILLING":
                intent = new Intent(this, AddIqBillingActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                intent = new Intent(this, AddPaymentMethodActivity.class);
                intent.putExtra("CARD_TYPE", accountType);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1);
                break;
        }
        dismissProgress();
    }

    @SuppressWarnings("unused")
    public void onAccountClick(View view) {
        if (view == null) {
            return;
        }
        String type;
        if (!busy) {
            busy = true;

            // Only one progress dialog is created; a tap while one is still showing reuses it.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getSupportFragmentManager());
            }

            type = ((String) viewTypes.get(view));
            selectedType = type;
            if (selectedType == null) {
                return;
            }
            if (selectedType.equals("IQ_BILLING")) {
                // If IQ_BILLING still lacks a license, its page is fetched bypassing the cache,
                // e.g. "IQ_BILLING.license.html"; otherwise the billing form opens directly.
                boolean licenseGroupNeeded = ShopFacade.getInstance().getSettings().isLicenseMissing(selectedType);
                if (selectedType != null && licenseGroupNeeded) {
                    ShopFacade.getInstance().fetchShopCategory(loginCallback, String.format("%1$s.license.html", selectedType), "force_skip_cache");
                } else {
                    startAddAccount(selectedType);
                }
            } else {
                // Operator payments need a phone number: with an empty stored phone the dialog is
                // closed, busy is cleared so the user can tap again, and a yes/back prompt is
                // shown whose answer AddAccountDialogListener handles.
                if (selectedType.equals("OPERATOR") && ShopFacade.getInstance().getSettings().getConsumerData().getPhone().isEmpty()) {
                    dismissProgress();
                    busy = false;
                    MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(),
                            R.string.pay_type_choice_btn_operator, R.string.phone_for_operator_payments,
                            R.string.dlg_common_button_yes, R.string.nav_common_button_back, new AddAccountDialogListener(this));
                } else {
                    startAddAccount(selectedType);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 999 and 2 behave alike: success resumes the add flow for selectedType, anything
        // else only re-enables tapping.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                startAddAccount(selectedType);
            } else {
                busy = false;
            }
        }
        // Code 1 comes from the screens launched by startAddAccount; busy is cleared whatever the
        // result, and only success closes this screen.
        if (requestCode == 1) {
            busy = false;

            if (resultCode == RESULT_OK) {
                if (termsForRegistration) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task,
                    // removing this screen and those beneath it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                startAddAccount(selectedType);
            } else {
                busy = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rows are rebuilt on each start so enabled states follow the current settings and account
        // list.
        accountsLayout.removeAllViews();
        viewTypes.clear();
        Merchant merchant = ShopFacade.getInstance().getMerchant();
        String[] types = merchant.getAccountTypes();
        // A registered virtual consumer gets the merchant's virtual type list in place of the
        // normal one.
        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            types = merchant.getVirtualAccountTypes();
        }
        ArrayList accounts = new ArrayList();
        View lastView = null;
        for (String type : types) {
            View view = null;
            // IQ_BONUS gets no row and so is never offered here.
            if (!type.equals("IQ_BONUS")) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.account_add_tablerow, accountsLayout, false);
            }
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.add_account_imageView);
                TextView titleView = (TextView) view.findViewById(R.id.add_account_titleView);
                TextView descriptionView = (TextView) view.findViewById(R.id.add_account_descriptionView);
                // The icon is set only when the row layout contains the image view.
                if (imageView != null) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(this, PaymentResources.getInstance().getPaymentIcon(type)));
                }
                titleView.setText(PaymentResources.getInstance().getAccountName(type, this));
                descriptionView.setText(PaymentResources.getInstance().getPaymentDescription(type, this));
            }
            if (view != null) {
                boolean enabled = true;
                // When a list of allowed accounts was passed, only those are selectable
                if (this.allowedAccounts != null) {
                    enabled = false;
                    for (String allowedAccount : this.allowedAccounts) {
                        if (type.equals(allowedAccount)) {
                            enabled = true;
                            break;
                        }
                    }
                }
                ConsumerAccount account = null;
                // Finds the first stored account whose type equals this row's type, or leaves
                // account null.
                Iterator whileIterator = ShopFacade.getInstance().getSettings().getItemList().iterator();
                while (true) {
                    if (whileIterator.hasNext()) {
                        ConsumerAccount account2 = (ConsumerAccount) whileIterator.next();
                        if (type.equals(account2.getType())) {
                            account = account2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Disables the row when a stored account of this type has number "0" and is
                // unsigned. Example: number "0", isSigned false gives !(false || false || false) =
                // true, so disabled; number "1234" gives !(false || true || …) = false, so the
                // earlier decision stands.
                if (!(account == null || !account.getNumber().equals("0") || account.isSigned())) {
                    enabled = false;
                }
                viewTypes.put(view, type);
                view.setOnClickListener(this::onAccountClick);
                view.setEnabled(enabled);
                View content = view.findViewById(R.id.add_account_contentView);
                content.setEnabled(enabled);
                if (enabled) {
                    content.setBackgroundColor(getResources().getColor(R.color.app_elevation_foreground));
                } else {
                    content.setBackgroundColor(getResources().getColor(R.color.app_disabled_element));
                }
                accountsLayout.addView(view);
                // One entry per added row, possibly null, so the list size equals the number of
                // rows shown.
                accounts.add(account);
                lastView = view;
            }
        }
        // With exactly one row, e.g. the merchant offers only CREDITCARD, it is tapped
        // automatically on first start; lastView is that row.
        if (this.firstStart && accounts.size() == 1) {
            onAccountClick(lastView);
        }
        this.firstStart = false;
        // Registered on every start and paired with the unregister in onStop.
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    /**
     * Clears the field as well, so the next row tap creates a new dialog.
     */
    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on creation so a recreated activity may auto-select again.
        this.firstStart = true;
        Intent intent = getIntent();
        this.allowedAccounts = intent.getStringArrayExtra("ALLOWED_ACCOUNTS");
        setContentView(R.layout.activity_add_consumer_accounts);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        this.accountsLayout = (LinearLayout) findViewById(R.id.addPaymentMethodLayout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.termsForRegistration = extras.getBoolean("termsForRegistration", false);
        }
        // Created once here and reused by each onStart/onStop registration pair.
        this.networkReceiver = new AddAccountFinishReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is logged and the stop continues.
        try {
            unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
            Log.e("AddConsumerAccountA", "Network change exception", e);
        }
    }
}
