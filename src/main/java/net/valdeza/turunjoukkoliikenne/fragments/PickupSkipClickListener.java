package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class PickupSkipClickListener implements  View.OnClickListener {
    final PickupFragment pickupFragment;


    @Override
    public void onClick(View view) {
        pickupFragment.pickerContainer.setVisibility(View.GONE);
        pickupFragment.indexCallback.onIndexSelected(1);
    }

    PickupSkipClickListener(PickupFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
