package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the purchase screen once a purchase has completed successfully. */
class PurchaseCompletedReceiver extends BroadcastReceiver {
    final PurchaseActivity activity;

    PurchaseCompletedReceiver(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("WebShopFragment.ACTION_ON_PURCHASE_COMPLETED".equals(intent.getAction())
                && intent.getIntExtra("PurchaseResultState", -1) == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
