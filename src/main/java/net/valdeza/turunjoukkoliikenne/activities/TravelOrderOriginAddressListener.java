/*
 * Stores a resolved address as the travel order activity's toAddress; the other values read from
 * the address stay in locals and change no state.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.location.Address;

import net.valdeza.turunjoukkoliikenne.fragments.AddressCallback;

class TravelOrderOriginAddressListener implements AddressCallback {
    @Override
    public void onAddressResolved(Address address) {
        activity.toAddress = address;
        String line = address.getAddressLine(0);
        line = address.getPremises();
        double lat = address.getLatitude();
        double lng = address.getLongitude();
    }

    final TravelOrderWizardActivity activity;

    TravelOrderOriginAddressListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }
}
