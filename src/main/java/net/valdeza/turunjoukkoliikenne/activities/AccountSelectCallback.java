/*
 * Handles the server response to pinning an account chosen from the accounts list. Status 0 is
 * treated as a failure and shown through PurchaseHelper; any other status selects the account in
 * ConsumerAccountsActivity. The loading indicator is dismissed on both paths.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.model.ConsumerAccount;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class AccountSelectCallback implements ConsumerResultHandler {
    final ConsumerAccount account;
    final ConsumerAccountItemListener parent;

    public boolean handle(Response response) {
        if (response.getStatusCode() == 0) {
            this.parent.activity.dismissLoading();
            FragmentActivity activity = this.parent.activity;
            // The error path returns whatever handleErrorSafely returns instead of a fixed value.
            return PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(), activity, response);
        }
        // A failure while selecting the account is only logged, and the method still returns true.
        try {
            ConsumerAccountsActivity.selectAccount(this.parent.activity, this.account);
        } catch (Exception e) {
            Log.e("AccountsActivity", "Exception", e);
        }
        this.parent.activity.dismissLoading();
        return true;
    }

    AccountSelectCallback(ConsumerAccountItemListener consumeraccountlistener, ConsumerAccount consumeraccount) {
        this.parent = consumeraccountlistener;
        this.account = consumeraccount;
    }
}
