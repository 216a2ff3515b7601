package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

/**
 * Calls ShopDetailActivity.startPurchase each time the view it is attached to is clicked.
 */
class ShopDetailRefreshListener implements View.OnClickListener {

    final ShopDetailActivity activity;

    ShopDetailRefreshListener(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startPurchase();
    }
}
