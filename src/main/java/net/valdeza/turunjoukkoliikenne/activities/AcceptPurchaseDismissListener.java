/*
 * Chooses the next screen when the purchase acceptance dialog is dismissed. A registered virtual
 * consumer turns test mode off, clears shop data and restarts the app start flow. Anyone else is
 * sent to ChangePinActivity with its back button disabled and the FromAcceptPurchase flag set.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;

import app.ShopFacade;
import app.user.VirtualConsumerManager;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.ui.changepin.ChangePinActivity;

class AcceptPurchaseDismissListener implements DialogInterface.OnDismissListener {
    final AcceptPurchaseActivity activity;

    public void onDismiss(DialogInterface dialog) {
        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            ShopFacade.getInstance().setTestMode(false);
            ShopFacade.getInstance().resetData();
            this.activity.startAppStart();
        } else {
            AcceptPurchaseActivity acceptpurchaseactivity = this.activity;
            int i = AcceptPurchaseActivity.defaultResult;
            Objects.requireNonNull(acceptpurchaseactivity);
            Intent intent = new Intent(acceptpurchaseactivity, ChangePinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EnableBackButton", false);
            intent.putExtra("FromAcceptPurchase", true);
            // The result comes back to the activity's onActivityResult under request code 4128, so
            // that handler must check for the same number.
            acceptpurchaseactivity.startActivityForResult(intent, 4128);
        }
    }

    AcceptPurchaseDismissListener(AcceptPurchaseActivity acceptpurchaseactivity) {
        this.activity = acceptpurchaseactivity;
    }
}
