/*
 * Only the positive button removes the stored account; it shows the loading indicator first and
 * then refreshes the list. Other buttons do nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

import app.model.ConsumerAccount;

class ConsumerAccountRemoveListener implements DialogInterface.OnClickListener {
    final ConsumerAccountsActivity activity;
    final ConsumerAccount account;

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.showLoading();
            // This is the same removal path that ConsumerAccountItemListener.onAccountDeleted
            // uses.
            ConsumerAccountsActivity.removeAccountAndRefresh(this.activity, this.account);
        }
    }

    ConsumerAccountRemoveListener(ConsumerAccountsActivity consumeraccountsactivity, ConsumerAccount consumeraccount) {
        this.activity = consumeraccountsactivity;
        this.account = consumeraccount;
    }
}
