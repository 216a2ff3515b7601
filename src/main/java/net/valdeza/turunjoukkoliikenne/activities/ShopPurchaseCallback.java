/*
 * Handles the response to a shop purchase request. With status 1 and a non-empty JSON body, it
 * reads the "product" array. An empty array means nothing is buyable now, so it sends a
 * RELOAD_WEBSHOP local broadcast and shows a message. Otherwise it hands the products, message
 * text and selected account to PurchaseActivity and closes this screen. Any other status, an empty
 * body or a parsing exception ends in the activity's handleError and returns false.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.ConsumerAccount;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopPurchaseCallback implements ConsumerResultHandler {

    final ShopDetailActivity activity;

    final Context context;
    /**
     * The message text and account reach PurchaseActivity unchanged under MessageText and
     * SELECTED_ACCOUNT.
     */
    final String messageText;
    final ConsumerAccount account;

    ShopPurchaseCallback(ShopDetailActivity shopDetailActivity, Context context,
                         String messageText, ConsumerAccount account) {
        this.activity = shopDetailActivity;
        this.context = context;
        this.messageText = messageText;
        this.account = account;
    }

    @Override
    public boolean handle(Response response) {
        // Progress is dismissed first, so it never outlives any outcome.
        activity.dismissProgress();
        if(response.getStatusCode() == 1) {
            final JSONObject json = response.getJson();
            // JSONObject.length counts keys, so an empty object {} goes straight to handleError.
            if(json.toString() != null && json.length() > 0) {
                try {
                    // getJSONArray throws when "product" is missing or is not an array. The outer
                    // catch logs the exception, and the error path runs.
                    final JSONArray product = json.getJSONArray("product");
                    if (product.length() == 0) {
                        try {
                            Intent reloadShop = new Intent("RELOAD_WEBSHOP");

                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadShop);
                            MessageDialogFragment.showMessage(activity.getSupportFragmentManager(),
                                    R.string.not_buyable_now,0).setOnDismissListener(new PurchaseDismissListener(this));



                        }catch (Exception e){
                            // A failure to broadcast or show the message is only logged, and true
                            // is still returned.
                            Log.e("ShopDetailActivity", e.getMessage());
                        }
                        return true;

                    }

                    final Intent purchaseIntent = new Intent();
                    purchaseIntent.setClass(context, PurchaseActivity.class);
                    purchaseIntent.putExtra("PRODUCTS", product.toString());
                    purchaseIntent.putExtra("MessageText",messageText);
                    purchaseIntent.putExtra("SELECTED_ACCOUNT", account);
                    // SINGLE_TOP reuses PurchaseActivity if it is already at the top of the task
                    // instead of creating another.
                    purchaseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    activity.finish();
                    activity.startActivity(purchaseIntent);
                    return true;
                } catch (Exception e) {
                    Log.e("ShopDetailActivity", e.getMessage());
                }
            }
        }
        // Reached for statuses other than 1, for an empty JSON body and after any exception in the
        // product branch.
        activity.handleError(response);
        return false;

    }
}
