/*
 * Click handler that empties the pickup time list, refreshes its adapter and sets the picker index
 * to 1, unlike ClearClickListener, which uses index 0.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final TravelOrderConfirmFragment fragment;
    ResetClickListener(TravelOrderConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickupTimes.clear();
        fragment.pickupTimeAdapter.notifyDataSetChanged();
        fragment.pickerListener.onIndexChanged(1);
    }
}
