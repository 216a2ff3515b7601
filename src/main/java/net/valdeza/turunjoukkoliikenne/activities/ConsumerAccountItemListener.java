/*
 * Reacts to taps in the account list. Selecting an enabled account returns it directly to the
 * caller when dontChangeDefault is set. Otherwise the account is pinned on the server, and
 * AccountSelectCallback completes the selection. Deleting an account shows loading and then
 * removes it and refreshes the list.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ShopFacade;
import app.model.ConsumerAccount;

class ConsumerAccountItemListener implements net.valdeza.turunjoukkoliikenne.adapters.ConsumerAccountListener {
    final ConsumerAccountsActivity activity;

    public void onAccountSelected(ConsumerAccount consumeraccount, View view) {
        // Taps on disabled accounts are ignored, and so are all taps while the adapter is in
        // selectable mode.
        if (this.activity.accountsAdapter.isAccountEnabled(consumeraccount) && !this.activity.accountsAdapter.isSelectable()) {
            if (this.activity.dontChangeDefault) {
                Intent i = new Intent();
                // selectedAccount is also stored on the activity before the result is set and the
                // activity finishes.
                this.activity.selectedAccount = consumeraccount;
                i.putExtra("SELECTED_ACCOUNT", consumeraccount);
                this.activity.setResult(Activity.RESULT_OK, i);
                this.activity.finish();
                return;
            }
            this.activity.showLoading();
            ShopFacade.getInstance().pinAccount(new AccountSelectCallback(this, consumeraccount), consumeraccount, "force_skip_cache");
        }
    }

    public void onAccountDeleted(ConsumerAccount consumeraccount, View view) {
        this.activity.showLoading();
        ConsumerAccountsActivity.removeAccountAndRefresh(this.activity, consumeraccount);
    }

    ConsumerAccountItemListener(ConsumerAccountsActivity consumeraccountsactivity) {
        this.activity = consumeraccountsactivity;
    }
}
