/*
 * Click listener that ignores the clicked view and calls updateParentHeading on the shop fragment
 * given at construction.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

 class ShopFragmentClickListener implements View.OnClickListener {
    final ShopFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.updateParentHeading();

    }

    ShopFragmentClickListener(ShopFragment shopFragment) {
        this.fragment = shopFragment;
    }
}
