/*
 * Only the positive button acts: it shows progress and asks the statistics service to remove the
 * consumer with the stored account id. TravelcardDetailCallback then hides the progress and closes
 * the screen if removal succeeded. Other buttons do nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

import app.ShopFacade;

class TravelcardRemoveClickListener implements DialogInterface.OnClickListener {
    final TravelcardDetailActivity activity;
    final String accountId;

    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            TravelcardDetailActivity activity2 = this.activity;
            String accountId = this.accountId;
            activity2.showProgress();
            ShopFacade.getInstance().getStatistics().removeConsumer(accountId, new TravelcardDetailCallback(activity2));
        }
    }

    TravelcardRemoveClickListener(TravelcardDetailActivity activity2, String str) {
        this.activity = activity2;
        this.accountId = str;
    }
}
