/*
 * Reports index 0 to TravelOrderToFragment's selection listener on every tap.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class OptionZeroClickListener implements View.OnClickListener {

    final TravelOrderToFragment owner;

    OptionZeroClickListener(TravelOrderToFragment outerClass) {
        this.owner = outerClass;
    }

    @Override
    public void onClick(View v) {
        owner.selectionListener.onIndexSelected(0);
    }
}
