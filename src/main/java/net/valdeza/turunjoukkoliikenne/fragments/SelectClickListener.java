/*
 * On a tap, first passes toAddress to the navigation listener, then reports index 2 to the
 * selection listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class SelectClickListener implements View.OnClickListener {

    final TravelOrderToFragment owner;

    SelectClickListener(TravelOrderToFragment outerClass) {
        this.owner = outerClass;
    }

    @Override
    public void onClick(View v) {
        owner.navigationListener.onAddressResolved(owner.toAddress);
        owner.selectionListener.onIndexSelected(2);

    }
}
