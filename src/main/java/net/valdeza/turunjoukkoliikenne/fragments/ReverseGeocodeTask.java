/*
 * Runnable posted by LocationUpdater that passes the last dragged coordinates to u.s0 and uses the
 * returned Address to fill TravelOrderFromFragment's place field and select the place. When no
 * street comes back, it clears the labels and disables the select button instead.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.location.Address;
import android.support.v4.media.session.u;
import android.widget.Button;

class ReverseGeocodeTask implements Runnable {

    final LocationUpdater updater;
    ReverseGeocodeTask(LocationUpdater updater) {
        this.updater = updater;
    }

    @Override
    public synchronized void run() {
        double lat = updater.latitude;
        double lon = updater.longitude;
        Address address = u.s0(updater.owner.getActivity(), lat, lon);
        if (address != null) {

            String street = address.getThoroughfare();
            String premises = address.getSubThoroughfare();
            if (street == null) {
                street = "";
            }
            if (premises == null) {
                premises = "";
            }
            // A null part becomes empty, so street "Elm Road" with number "5" gives "Elm Road 5",
            // and with no number gives "Elm Road " with a trailing space.
            String shippingAddress = street + " " + premises;
            String addressString = address.getAddressLine(0);
            // Only a non-null street selects the place; the first full address line and the
            // premises are passed to selectPlace.
            if (address.getThoroughfare() != null) {
                updater.owner.markerTitle = shippingAddress;
                updater.owner.placeAutocompleteFragment.setLocationText(updater.owner.markerTitle);
                updater.owner.selectPlace(addressString, address.getPremises(), lat, lon);
            } else {
                updater.owner.placeAutocompleteFragment.setLocationText("");
                if (updater.owner.marker != null) {
                    updater.owner.marker.setTitle("");
                }
                updater.owner.selectButton.setEnabled(false);
            }
        } else {
            // With no Address at all, the location text is left as it was; only the marker title
            // is cleared and selecting is disabled.
            if (updater.owner.marker != null) {
                updater.owner.marker.setTitle("");
            }
            updater.owner.selectButton.setEnabled(false);
        }
    }
}
