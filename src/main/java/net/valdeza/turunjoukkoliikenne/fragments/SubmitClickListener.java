/*
 * Submit handler passing the fragment's selected address to its selection listener, then
 * signalling completion; both listeners must be set first.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class SubmitClickListener
        implements View.OnClickListener {
    final TravelOrderFromFragment owner;

    SubmitClickListener(TravelOrderFromFragment travelOrderFromFragment) {
        this.owner = travelOrderFromFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectionListener.onAddressResolved(this.owner.selectedAddress);
        this.owner.listener.onDone();
    }
}
