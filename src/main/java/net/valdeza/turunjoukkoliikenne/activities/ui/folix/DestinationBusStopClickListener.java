/*
 * Click handler that, when the order-to fragment has a chooser listener set, reaches the wizard
 * activity through the fragment's select listener and shows a bus stop fragment built from the
 * activity's origin address.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;
import android.view.View;

import androidx.fragment.app.Fragment;

class DestinationBusStopClickListener  implements View.OnClickListener {
    final FolixOrderToFragment holder;

    DestinationBusStopClickListener(FolixOrderToFragment fragment) {
        this.holder = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        if(holder.chooseListener != null) {
            // Requires selectListener to be a ResultCallbackHolder at this point, otherwise the
            // cast throws ClassCastException.
            ResultCallbackHolder callback = (ResultCallbackHolder)holder.selectListener;
            FolixOrderWizardActivity activity = callback.activity;
            Address address = activity.fromAddress;
            fragment = activity.createBusStopFragment(true, address);
            activity.showFragment(fragment, "BusStop");
        }//if
    }//onClick
}//class DestinationBusStopClickListener
