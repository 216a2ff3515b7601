/*
 * Handles the dialog buttons for one consumer account. The positive button shows loading and
 * submits the account through ShopFacade.submitPayment, and ConsumerAccountsCallback receives the
 * outcome. Any other button returns the account to the caller as the SELECTED_ACCOUNT extra with
 * RESULT_OK and finishes the activity.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ShopFacade;
import app.model.ConsumerAccount;

class ConsumerAccountDialogListener implements DialogInterface.OnClickListener {
    final ConsumerAccountsActivity activity;
    final ConsumerAccount account;

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ConsumerAccountsActivity activity2 = this.activity;
            ConsumerAccount account = this.account;
            int requestCode = ConsumerAccountsActivity.NO_SELECTION;
            activity2.showLoading();
            ShopFacade.getInstance().submitPayment(new ConsumerAccountsCallback(activity2), account, null);
            // This return keeps the positive path from also setting a result and finishing the
            // activity.
            return;
        }
        Intent i = new Intent();
        i.putExtra("SELECTED_ACCOUNT", this.account);
        this.activity.setResult(Activity.RESULT_OK, i);
        this.activity.finish();
    }

    ConsumerAccountDialogListener(ConsumerAccountsActivity consumeraccountsactivity, ConsumerAccount consumeraccount) {
        this.activity = consumeraccountsactivity;
        this.account = consumeraccount;
    }
}
