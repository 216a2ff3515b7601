package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class PickupCancelClickListener implements View.OnClickListener {
    final PickupFragment pickupFragment;


    @Override
    public void onClick(View view) {
        pickupFragment.pickerContainer.setVisibility(View.GONE);
        pickupFragment.indexCallback.onIndexSelected(0);
    }

    PickupCancelClickListener(PickupFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
