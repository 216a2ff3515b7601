/*
 * Click handler that empties the confirm fragment's pickup time list, refreshes its adapter and
 * moves the picker listener to index 0. ResetClickListener does the same with index 1.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final TravelOrderConfirmFragment fragment;
    ClearClickListener(TravelOrderConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickupTimes.clear();
        fragment.pickupTimeAdapter.notifyDataSetChanged();
        fragment.pickerListener.onIndexChanged(0);
    }
}
