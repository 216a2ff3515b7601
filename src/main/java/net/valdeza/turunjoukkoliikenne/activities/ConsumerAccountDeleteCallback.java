/*
 * Handles the response to deleting a payment account. Status 1 dismisses loading and requests
 * fresh consumer data with "force_skip_cache"; PaymentAccountUpdateCallback receives that data.
 * Status 0 dismisses loading and shows the error.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.support.v4.media.session.u;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class ConsumerAccountDeleteCallback implements ConsumerResultHandler {
    final ConsumerAccountsActivity activity;

    public boolean handle(Response response) {
        if (response.getStatusCode() == 1) {
            this.activity.dismissLoading();
            ShopFacade.getInstance().getSettings().changePassword(new PaymentAccountUpdateCallback(this), "force_skip_cache", u.O( "user_update", "delete payment account" ), false);
            return true;
        } else if (response.getStatusCode() != 0) {
            return false;
        } else {
            this.activity.dismissLoading();
            ConsumerAccountsActivity consumeraccountsactivity = this.activity;
            PurchaseHelper.handleErrorSafely(consumeraccountsactivity.getSupportFragmentManager(), consumeraccountsactivity, response);
            return false;
        }
    }

    ConsumerAccountDeleteCallback(ConsumerAccountsActivity consumeraccountsactivity) {
        this.activity = consumeraccountsactivity;
    }
}
