/*
 * Click handler that ignores the clicked view, hides the date-time fragment's error layout, and
 * then reports index 1 to that fragment's time listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class PickupSkipClickListener implements  View.OnClickListener {
    final TravelOrderDateTimeFragment pickupFragment;


    @Override
    public void onClick(View view) {
        pickupFragment.errorLayout.setVisibility(View.GONE);
        pickupFragment.timeListener.onIndexSelected(1);
    }

    PickupSkipClickListener(TravelOrderDateTimeFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
