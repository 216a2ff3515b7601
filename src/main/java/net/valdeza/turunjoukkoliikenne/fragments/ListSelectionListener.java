/*
 * Passes the pickup time stored at the selected index of owner.pickupTimes to the order listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import net.valdeza.turunjoukkoliikenne.utils.IndexSelectionListener;

class ListSelectionListener implements IndexSelectionListener {

    final TravelOrderConfirmFragment owner;

    ListSelectionListener(TravelOrderConfirmFragment outerClass) {
        this.owner = outerClass;
    }


    @Override
    public void onIndexSelected(int index) {
        // The index must lie within pickupTimes; a null entry throws NullPointerException when it
        // is unboxed.
        long time=(Long) owner.pickupTimes.get(index);
        owner.orderListener.onTimeChanged(time);
    }
}
