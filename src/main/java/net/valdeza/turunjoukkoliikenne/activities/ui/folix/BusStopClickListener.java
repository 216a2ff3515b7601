/*
 * Handles a click in the origin step of the order wizard. It stores the owner fragment's address
 * as the wizard activity's origin, then shows a bus stop fragment built with false and the
 * activity's current destination. The owner's listener must be a SelectionListenerHolder, or the
 * cast throws a ClassCastException.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;
import android.view.View;

class BusStopClickListener implements View.OnClickListener {
    final FolixOrderFromFragment owner;

    @Override
    public void onClick(View v) {
        FolixSelectionListener listener = this.owner.listener;
        Address address = this.owner.address;
        SelectionListenerHolder holder = (SelectionListenerHolder) listener;
        holder.activity.fromAddress = address;
        holder.activity.fromAddress.getAddressLine(0);
        holder.activity.fromAddress.getPremises();
        holder.activity.fromAddress.getLatitude();
        holder.activity.fromAddress.getLongitude();
        FolixOrderWizardActivity activity = holder.activity;
        // The new fragment is shown under the tag "BusStop".
        activity.showFragment(activity.createBusStopFragment(false, activity.toAddress), "BusStop");
    }

    BusStopClickListener(FolixOrderFromFragment owner) {
        this.owner = owner;
    }
}
