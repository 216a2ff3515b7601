/*
 * Click handler that makes the hosting activity of a product details fragment perform its back
 * action when tapped.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ShopProductDetailsFragment fragment;

    BackClickListener(ShopProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
