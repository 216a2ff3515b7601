package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

/**
 * Makes a clicked view behave like the back button by calling ShopDetailActivity.onBackPressed.
 */
class ShopDetailBackListener implements View.OnClickListener {

    final ShopDetailActivity activity;

    ShopDetailBackListener(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
