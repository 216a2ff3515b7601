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
import androidx.fragment.app.DialogFragment;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Merchant;
import app.model.Product2;
import app.user.VirtualConsumerManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PaymentResources;
import net.payiq.otksamara.R;

/**
 * Picks the payment method before a purchase. A consumer with an account priced for the product picks
 * it in ConsumerAccountsActivity (select mode); a method the consumer has no usable account for is
 * added first (licence, then the add page). The chosen account goes back to the caller
 * ("ReturnToCaller") or on to PurchaseActivity with the purchase extras.
 */
public class SelectPaymentPrePurchaseActivity extends AppCompatActivity {

    String selectedMethod;
    private LinearLayout methodsLayout;
    private final HashMap viewTypes = new HashMap();
    private boolean busy = false;
    private BroadcastReceiver networkReceiver = null;
    private DialogFragment progressDialog;
    private boolean accountsOffered = false;

    /**
     * Opens ConsumerAccountsActivity in select mode with the product's prices when the consumer has a
     * finished account of a priced type; false when there is none.
     */
    private boolean openAccountSelection() {
        Product2 product = (Product2) getIntent().getSerializableExtra("SELECTED_PRODUCTS");
        if (product == null) {
            return false;
        }
        HashMap prices = product.getAttributes();
        boolean usable = false;
        for (Object o : ShopFacade.getInstance().getSettings().getItemList()) {
            ConsumerAccount account = (ConsumerAccount) o;
            usable |= prices.containsKey(account.getType()) && !account.isUnfinished();
        }
        if (!usable) {
            return false;
        }
        Intent intent = new Intent(this, ConsumerAccountsActivity.class);
        intent.putExtra("PAYMENT_METHODS_WITH_PRICES", prices);
        intent.putExtra("ALLOWED_ACCOUNTS", (String[]) new ArrayList<String>(prices.keySet()).toArray(new String[0]));
        Number bonusPrice = (Number) prices.get("IQ_BONUS");
        if (bonusPrice != null) {
            intent.putExtra("BONUSPRICE", bonusPrice.doubleValue());
        }
        intent.putExtra("DONT_CHANGE_DEFAULT", true);
        startActivityForResult(intent, 3);
        return true;
    }

    final void startAddPaymentMethod(String accountType) {
        dismissProgress();
        Intent intent;
        if ("IQ_BILLING".equals(accountType)) {
            intent = new Intent(this, AddIqBillingActivity.class);
        } else {
            intent = new Intent(this, AddPaymentMethodActivity.class);
            intent.putExtra("CARD_TYPE", accountType);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivityForResult(intent, 1);
    }

    public void onMethodClick(View view) {
        String type = (String) viewTypes.get(view);
        if (type == null || busy) {
            return;
        }
        busy = true;
        selectedMethod = type;
        ConsumerAccount account = findAccount(type);
        if (account != null && account.isSigned()) {
            finishWithAccount(account);
            return;
        }
        if (ShopFacade.getInstance().getSettings().isLicenseMissing(type)) {
            progressDialog = ProgressDialog.show(getSupportFragmentManager());
            ShopFacade.getInstance().fetchShopCategory(new SelectPaymentPrePurchaseCallback(this),
                    String.format("%1$s.license.html", type), "force_skip_cache");
        } else {
            startAddPaymentMethod(type);
        }
    }

    private ConsumerAccount findAccount(String type) {
        for (Object o : ShopFacade.getInstance().getSettings().getItemList()) {
            ConsumerAccount account = (ConsumerAccount) o;
            if (type.equals(account.getType())) {
                return account;
            }
        }
        return null;
    }

    private void finishWithAccount(ConsumerAccount account) {
        Intent data = new Intent();
        data.putExtra("SELECTED_ACCOUNT", account);
        if (!getIntent().getBooleanExtra("ReturnToCaller", false)) {
            Intent intent = new Intent(this, PurchaseActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("SELECTED_ACCOUNT", account);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        busy = false;
        if (requestCode == 3) {
            ConsumerAccount account = data != null ? (ConsumerAccount) data.getSerializableExtra("SELECTED_ACCOUNT") : null;
            if (resultCode == RESULT_OK && account != null) {
                finishWithAccount(account);
            }
            return;
        }
        if (resultCode != RESULT_OK || selectedMethod == null) {
            return;
        }
        if (requestCode == 2) {
            busy = true;
            startAddPaymentMethod(selectedMethod);
        } else if (requestCode == 1) {
            ConsumerAccount account = findAccount(selectedMethod);
            if (account != null) {
                finishWithAccount(account);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_pre_purchase);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        methodsLayout = (LinearLayout) findViewById(R.id.pre_purchase_methods);
        TextView messageView = (TextView) findViewById(R.id.pre_purchase_message);
        String message = getIntent().getStringExtra("MessageText");
        messageView.setText(message != null ? message : "");
        networkReceiver = new PrePurchaseFinishReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        methodsLayout.removeAllViews();
        viewTypes.clear();
        Merchant merchant = ShopFacade.getInstance().getMerchant();
        String[] types = VirtualConsumerManager.getInstance().isVirtualRegistered()
                ? merchant.getVirtualAccountTypes() : merchant.getAccountTypes();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String type : types) {
            if (type.equals("IQ_BONUS")) {
                continue;
            }
            View view = inflater.inflate(R.layout.account_add_tablerow, methodsLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.add_account_imageView);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, PaymentResources.getInstance().getPaymentIcon(type)));
            ((TextView) view.findViewById(R.id.add_account_titleView)).setText(PaymentResources.getInstance().getAccountName(type, this));
            ((TextView) view.findViewById(R.id.add_account_descriptionView)).setText(PaymentResources.getInstance().getPaymentDescription(type, this));
            viewTypes.put(view, type);
            view.setOnClickListener(this::onMethodClick);
            methodsLayout.addView(view);
        }
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!accountsOffered) {
            accountsOffered = true;
            openAccountSelection();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            Log.e("SelectPaymentPrePurch", "Network change exception", e);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
