/*
 * Receives a resolved address for a travel order: it stores it as the activity's fromAddress, then
 * prepares the second page, a TravelOrderToFragment, with the map bounds, the zoom of the from
 * page, the route JSON and both addresses.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.location.Address;

import net.valdeza.turunjoukkoliikenne.fragments.AddressCallback;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderToFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderFromFragment;

class TravelOrderAddressPickerListener implements AddressCallback {
    final TravelOrderWizardActivity activity;
    final TravelOrderFromFragment fromFragment;

    @Override
    public void onAddressResolved(Address address) {

        activity.fromAddress = address;
        String line = address.getAddressLine(0);
        String house = address.getPremises();
        double lat = address.getLatitude();
        double lng = address.getLongitude();

        // Assumes pages holds a TravelOrderToFragment at index 1; any other type there throws
        // ClassCastException.
        TravelOrderToFragment toFragment = (TravelOrderToFragment) activity.pages.get(1);
        toFragment.setBounds(activity.bounds);
        toFragment.setZoom(fromFragment.getMapZoom());
        toFragment.setRoute(activity.orderJson);
        // Passes whatever toAddress currently holds alongside the newly stored fromAddress.
        toFragment.onAddressesResolved(activity.fromAddress, activity.toAddress);
    }

    TravelOrderAddressPickerListener(TravelOrderWizardActivity activity, TravelOrderFromFragment fromFragment) {
        this.activity = activity;
        this.fromFragment = fromFragment;
    }
}
