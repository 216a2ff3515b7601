/*
 * Applies refreshed consumer data after a payment account is deleted. Status 1 stores the JSON in
 * settings, rebuilds the adapter from the filtered item list and marks the current consumer
 * account as selected. Any other status returns false. An empty filtered list also resets the
 * screen to its no-accounts state.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ShopFacade;
import app.model.ConsumerAccount;
import app.model.Response;
import app.user.ConsumerResultHandler;

import java.util.ArrayList;

import net.payiq.otksamara.R;

import org.json.JSONObject;

class PaymentAccountUpdateCallback implements ConsumerResultHandler {
    final ConsumerAccountDeleteCallback holder;

    public boolean handle(Response response) {
        boolean flag = true;
        if (response.getStatusCode() == 1) {
            JSONObject json = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(json);
            // filterAccounts decides which items are shown, so the list can be empty here even
            // when the item list is not.
            ArrayList accounts = this.holder.activity.filterAccounts(ShopFacade.getInstance().getSettings().getItemList());
            this.holder.activity.accountsAdapter.setAccounts(accounts);
            ConsumerAccount cuser = ShopFacade.getInstance().getConsumerAccount();
            this.holder.activity.accountsAdapter.setSelectedAccount(cuser);
            // With no accounts left, selection mode is turned off and the list redrawn. The delete
            // icon is reset to ic_delete, with that resource id stored as its tag, and the add
            // button and signTitle heading are shown.
            if (accounts.size() == 0) {
                this.holder.activity.accountsAdapter.setSelectable(false);
                this.holder.activity.accountsAdapter.notifyDataSetChanged();
                Drawable deleteIcon = ContextCompat.getDrawable(this.holder.activity, R.drawable.ic_delete);
                this.holder.activity.deleteIcon.setImageDrawable(deleteIcon);
                this.holder.activity.deleteIcon.setTag(R.drawable.ic_delete);
                this.holder.activity.addButton.setVisibility(View.VISIBLE);
                this.holder.activity.titleView.setText(this.holder.activity.signTitle);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    PaymentAccountUpdateCallback(ConsumerAccountDeleteCallback consumeraccountdeletecallback) {
        super();
        this.holder = consumeraccountdeletecallback;
    }
}
