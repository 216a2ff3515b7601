/*
 * Click handler that ignores the clicked view, hides the date-time fragment's error layout, and
 * then reports index 0 to that fragment's time listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class PickupCancelClickListener implements View.OnClickListener {
    final TravelOrderDateTimeFragment pickupFragment;


    @Override
    public void onClick(View view) {
        pickupFragment.errorLayout.setVisibility(View.GONE);
        pickupFragment.timeListener.onIndexSelected(0);
    }

    PickupCancelClickListener(TravelOrderDateTimeFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
