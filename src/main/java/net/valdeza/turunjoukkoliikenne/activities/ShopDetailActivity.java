/*
 * Shows one shop product, passed in as a JSON string extra, with its name, price, VAT text and
 * detail rows, and starts the purchase flow from the buy button. startPurchase chooses the next
 * screen: payment selection for registered users, a confirm dialog when no consumer account is
 * selected, or the purchase screen. If the product has no JSON object, it fetches the product list
 * before opening the purchase screen. onActivityResult closes this screen after purchase results
 * and restarts the purchase after an OK on request 1. handleError turns error responses into
 * dialogs, and progressDialog is shared between the fetch path and dismissProgress.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.ConsumerAccount;
import app.model.Product2;
import app.model.Response;
import app.user.VirtualConsumerManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ShopDetailActivity extends AppCompatActivity {

    /**
     * Parsed once in onCreate from the Product extra, then read by startPurchase and by the detail
     * rows.
     */
    private JSONObject product = null;
    private Button buyButton = null;
    /**
     * Non-null only while the product fetch in startPurchase is running; dismissProgress resets it
     * to null.
     */
    private androidx.fragment.app.DialogFragment progressDialog = null;


    /**
     * Builds the purchase prompt and starts the next step. Every [price] token in the
     * pin_reason_purchase string is replaced by the price formatted for the product currency.
     * Registered users always go to payment selection with request code 4. Other users get a
     * confirm dialog when no account is selected, or otherwise go to PurchaseActivity with request
     * code 2.
     */
    final void startPurchase(){

        Product2 selectedProduct = Product2.fromJson(product);


        ConsumerAccount selectedAccount = ShopFacade.getInstance().getConsumerAccount();


        // The whole choice of next screen runs while holding this activity's monitor.
        synchronized (this){

            String reason = getString(R.string.pin_reason_purchase);
            ConsumerAccount pinAdditionAccount = ShopFacade.getInstance().getConsumerAccount();
            // An empty currency is passed on when no account is selected.
            String pinAccountCurrency  = pinAdditionAccount != null ? pinAdditionAccount.getCurrency() : "";
            String purchasePrice = android.support.v4.media.session.u.C(product, pinAccountCurrency);
            String currency = android.support.v4.media.session.u.u(product);


            String messageText = null;


            messageText = reason.replace("[price]", FormatUtils.formatCurrencyValue(purchasePrice, currency));

            if(VirtualConsumerManager.getInstance().isVirtualRegistered()){

                final Intent intent = new Intent();

                intent.setClass(ShopDetailActivity.this, SelectPaymentPrePurchaseActivity.class);

                intent.putExtra("MessageText", messageText);
                intent.putExtra("SELECTED_ACCOUNT", selectedAccount);

                intent.putExtra("SELECTED_PRODUCTS", selectedProduct);
                startActivityForResult(intent, 4);
            }
            else {
                if (selectedAccount == null) {

                        // The switch has no default, so positive and any button other than
                        // negative go on to payment selection. That intent carries only the
                        // selected product, under the same request code 4 as the registered path.
                        MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(), 0, R.string.details_dlg_buy_no_accounts_message, R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch(which){

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialog.dismiss();
                                                return ;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                break;
                                        }

                                        Intent paymentIntent = new Intent(ShopDetailActivity.this, SelectPaymentPrePurchaseActivity.class);
                                        paymentIntent.putExtra("SELECTED_PRODUCTS", selectedProduct);

                                        startActivityForResult(paymentIntent, 4);
                                    }
                                });

                } else {

                    final Intent intent = new Intent();

                    intent.setClass(ShopDetailActivity.this, PurchaseActivity.class);

                    // SINGLE_TOP reuses a PurchaseActivity that is already on top of the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // all mandatory data goes here


                    intent.putExtra("MessageText", messageText);
                    intent.putExtra("SELECTED_ACCOUNT", selectedAccount);

                    JSONObject originProduct = selectedProduct.getJsonObject();

                    // When the product's own JSON is available it goes straight into the PRODUCTS
                    // string extra. Otherwise the product list is fetched and the match is sent as
                    // SELECTED_PRODUCTS instead.
                    if (originProduct != null) {

                        intent.putExtra("PRODUCTS", originProduct.toString());

                        startActivityForResult(intent, 2);

                    } else { // fetch list

                        // The update is requested for this single product id only.
                        ArrayList requestedIds = new ArrayList();

                        requestedIds.add(selectedProduct.getId());

                        // A dialog left over from an earlier fetch is reused. If showing a new one
                        // fails, the failure is only logged and the fetch still runs.
                        if(progressDialog == null){

                            try {
                                progressDialog = ProgressDialog.show(getSupportFragmentManager());
                            }
                            catch(Exception ex){

                                Log.e("ShopDetailActivity", ex.getMessage());
                            }
                        }

                        ShopFacade.getInstance().fetchUpdate(null,
                                requestedIds, new NetworkResponseHandler(this) {
                                    @Override
                                    public boolean handleResponse(Response response) {

                                        // The dialog is closed before any checks, so a null or
                                        // rejected response also clears it.
                                        dismissProgress();

                                        if (response == null) {
                                            return false;
                                        }

                                        boolean handled = false;

                                        if (response.isAccepted()) {

                                            ProductAdapter adapter = new ProductAdapter(ShopDetailActivity.this);

                                            adapter.setData(ShopFacade.getInstance().getCachedProductList());
                                            // Looks up the requested ids in the refreshed cached
                                            // list, and exactly one match is required. Example:
                                            // zero or two matches leave handled false and no
                                            // screen opens.
                                            List<Product> selectedProducts = adapter.getProductsByEan(requestedIds, adapter.getItems());


                                            if (selectedProducts.size() == 1) {

                                                Product origin = selectedProducts.get(0);

                                                if (origin != null) {

                                                    Product2 selectedProduct = Product2.fromJson(origin.getJsonObject());

                                                    intent.putExtra("SELECTED_PRODUCTS", selectedProduct);


                                                    // Sends the intent built above, now with
                                                    // SELECTED_PRODUCTS added; request code 2 routes the
                                                    // result to onActivityResult.
                                                    ShopDetailActivity.super.startActivityForResult(intent, 2);
                                                    handled = true;


                                                }

                                            }


                                        }

                                        return handled;
                                    }

                                }
                        );

                        // Returns at once; the response handler above finishes the flow when the
                        // fetch replies.
                        return;
                    }

                }

            }

        }

    }

    /**
     * Shows a dialog according to the error type and returns true on every path, including the
     * early returns when there is no message. Type 1 shows a dialog only when the network is also
     * reported unavailable, and type 27 shows the server message. Any other type first goes
     * through PurchaseHelper.handleErrorSafely and then also shows the parsed message.
     */
    public boolean handleError(Response response){

        boolean handled  = true ;


        ApiResponse apiResponse = ResponseParser.parse(response);

        int errorType = response.getErrorType();

        switch(errorType){
            case 1:
                Log.e("ShopDetailActivity", "No connection " + errorType);
                // A type 1 error while the network is reported available produces only the log
                // line, with no dialog.
                if(!ShopFacade.getInstance().isNetworkAvailable()) {
                    // no network
                    try {

                        MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.dlg_bad_connection_title, R.string.dlg_bad_connection_message)
                                .setOnDismissListener(new DialogInterface.OnDismissListener(){


                                    @Override
                                    public void onDismiss(DialogInterface dialog) {


                                    }

                                });

                    } catch (Exception ex) {

                        Log.e("ShopDetailActivity", ex.getMessage());
                    }


                }

                break;
            case 27:

                Log.e("ShopDetailActivity", "rejected with message");

                final String errorMessage = apiResponse.getMessage();

                // A null or empty message means no dialog is shown.
                if(errorMessage == null || "".equals(errorMessage)){
                    return true;
                }

                try {
                    MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), getString(R.string.not_buyable_now), errorMessage)
                            .setOnDismissListener(new DialogInterface.OnDismissListener(){


                                @Override
                                public void onDismiss(DialogInterface dialog) {


                                }

                            });

                }
                catch(Exception ex){

                    Log.e("ShopDetailActivity", ex.getMessage());
                }


                break;
            default:
                Log.e("ShopDetailActivity", "Error code "  + errorType);
                try {
                    PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);

                    String message = apiResponse.getMessage();

                    // Same empty-message rule as type 27, checked after the shared handler has
                    // already run.
                    if(message == null || "".equals(message)){
                        return true;
                    }

                    MessageDialogFragment.showTitleAndMessage(getSupportFragmentManager(), getString(R.string.not_buyable_now), message)
                            .setOnDismissListener(new DialogInterface.OnDismissListener(){


                                @Override
                                public void onDismiss(DialogInterface dialog) {


                                }

                            });
                }
                catch(Exception ex){

                    Log.e("ShopDetailActivity", ex.getMessage());

                }
                break;

        };

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_shop_detail);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        // A missing Product extra falls back to an empty string, and JSONObject throws on it; the
        // exception is caught and logged.
        try {
            Bundle bundle = getIntent().getExtras();
            String productString = bundle.getString("Product", "");

            product = new JSONObject(productString);
        }
        catch(Exception ex){
            Log.e("ShopDetailActivity", "error when parsing product!", ex);
        }



        TextView productTitleTop = findViewById(R.id.shop_detail_name);
        TextView productTitle = findViewById(R.id.shop_details_heading);
        TextView productPrice = findViewById(R.id.shop_detail_price);
        TextView productVat = findViewById(R.id.shop_detail_vat);


        LinearLayout headingLayout = findViewById(R.id.shop_details_heading_layout);

        // Tapping the heading row closes the screen.
        headingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        LinearLayout details = findViewById(R.id.shop_product_details_layout);

        String productName = product.optString("name", "");

        productTitleTop.setText(productName);
        productTitle.setText(productName);


        String price = android.support.v4.media.session.u.b(product);
        String currency = android.support.v4.media.session.u.u(product);

        String vatPercentage = android.support.v4.media.session.u.T(product);


        // Price and VAT are shown only when their strings are non-empty. The price is formatted
        // for the product currency using the selected account's currency, or an empty one when
        // there is no account.
        if(price.length() > 0) {
            ConsumerAccount selectedAccount = ShopFacade.getInstance().getConsumerAccount();
            String currentCurrency = selectedAccount != null ? selectedAccount.getCurrency() : "";

            productPrice.setText(FormatUtils.formatCurrencyValue(android.support.v4.media.session.u.C(product, currentCurrency), currency));
        }
        else{
            productPrice.setText("");
        }
        if(vatPercentage.length() > 0 ) {

            // HIDE_VAT_ELEMENTS in the variant configuration blanks the VAT line. Example: a
            // vatPercentage of 24 turns {vat} in vat_string into 24.
            if(!VariantConfig.getInstance().getBoolean("HIDE_VAT_ELEMENTS")){
                productVat.setText(getString(R.string.vat_string).replace("{vat}", vatPercentage));
            }
            else{
                productVat.setText("");
            }


        }
        else{
            productVat.setText("");
        }


        buyButton = (Button) findViewById(R.id.shop_detail_buy_button);


        // Unregistered users are sent to registration with FULL age verification instead of the
        // purchase flow.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(VirtualConsumerManager.getInstance().isVirtualRegistered()){
                    startPurchase();
                }
                else{
                    AccountRegistrationActivity.showRegistrationScreen(ShopDetailActivity.this, true,
                            VirtualConsumerManager.AgeVerificationType.FULL);


                }


            }
        } );



        JSONObject product = this.product;

        String description = product.optString("description", "");

        // Each detail row is added only when it has content: the description when it is non-empty,
        // and the validity row when the seconds value is non-negative.
        if(description.length() > 0){

            details.addView(createDetailView(description, R.drawable.ic_info_black_24dp));

        }

        long validitySecs = android.support.v4.media.session.u.S(this.product);


        if(validitySecs >= 0) {
            try {
                details.addView(createDetailView(FormatUtils.formatTimeLeft(ShopDetailActivity.this, validitySecs), R.drawable.validity));
            }
            catch(Exception ex){

                Log.e("ShopDetailActivity", "Exception parsing validitysecs");
            }

        }

        // The second time row depends on the product check and also needs a non-negative value. A
        // formatting failure drops the row and writes a log entry.
        if( android.support.v4.media.session.u.Y(product)) {

            long timeLeftSecs = android.support.v4.media.session.u.Q(this.product);
            if(timeLeftSecs >= 0) {

                try {
                    details.addView(createDetailView(FormatUtils.formatTimeLeft(ShopDetailActivity.this, timeLeftSecs), R.drawable.ic_date_range));
                }
                catch(Exception ex){

                    Log.e("ShopDetailActivity", "Exception parsing validitysecs");
                }

            }

        }




        JSONObject productJson = this.product;

        // Only registered users get this check; for everyone else the button stays enabled,
        // because their tap leads to registration.
        if(VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            HashMap accountProperties = android.support.v4.media.session.u.N(productJson);

            String[] mappings = ResponseCache.getInstance().getConfiguration().getAccountTypes();

            // Example: with account types IQ_BONUS and one other, where only IQ_BONUS is priced,
            // purchaseAllowed stays false and the button is disabled and relabelled. A missing
            // entry counts as unpriced, and any present number, zero included, allows the
            // purchase.
            boolean purchaseAllowed = false;

            // purchasable only if priced for some account type other than bonus
            outerloop:
            for(String currentMapping : mappings){


                if(currentMapping.equals("IQ_BONUS")){
                    continue;
                }

                Number num = (Number)accountProperties.get(currentMapping);


                if(num != null){

                    purchaseAllowed = true;

                    break outerloop;
                }

            }

            if(!purchaseAllowed){


                buyButton.setEnabled(false);
                buyButton.setText(getString(R.string.requires_login_registration));
            }
        }
    }


    /**
     * Inflates one icon-and-text row with no parent; the caller adds it to the details layout.
     */
    private View createDetailView(final String description, final int iconResource){

        View detailView =  getLayoutInflater().inflate(R.layout.list_item_shop_single_detail, null);

        TextView detailText = (TextView) detailView.findViewById(R.id.shop_detail_description);
        ImageView imageView = (ImageView) detailView.findViewById(R.id.shop_detail_icon);



        detailText.setText(description);
        imageView.setImageDrawable( ContextCompat.getDrawable(this, iconResource));

        return detailView;

    }

    @Override
    protected void  attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    /**
     * Does nothing when no dialog is showing. Resetting the field to null lets the next fetch show
     * a new dialog.
     */
    public void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }

        progressDialog  = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so the screen closes only after the purchase screen reports
        // success.
        if(requestCode == 2){
            // purchase, so exit

            if(resultCode == -1){ // ok
                finish();
            }

        }

        // The payment selection path closes this screen on any result, cancel included.
        if(requestCode == 4){
            // purchase, so exit

                finish();


        }

        // An OK result for request code 1 runs startPurchase again from the start.
        if(requestCode == 1) {

            if(resultCode == Activity.RESULT_OK){ // ok
                startPurchase();

            }

        }

    }

}
