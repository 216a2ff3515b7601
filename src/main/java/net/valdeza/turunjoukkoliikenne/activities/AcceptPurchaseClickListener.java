/*
 * Click handler holding its purchase-acceptance activity; a click on the attached view clears the
 * entered PIN through the activity's clearPin.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class AcceptPurchaseClickListener implements View.OnClickListener {

    final AcceptPurchaseActivity activity;

    AcceptPurchaseClickListener(AcceptPurchaseActivity acceptpuraccept) {
        this.activity = acceptpuraccept;
    }

    @Override
    public void onClick(View view) {
        activity.clearPin();
    }
}
