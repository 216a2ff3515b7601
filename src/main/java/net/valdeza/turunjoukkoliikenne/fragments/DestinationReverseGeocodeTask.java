/*
 * Looks up an address for CameraTracker's last latitude and longitude through u.s0 and updates
 * TravelOrderToFragment from it. With a street name it sets placeName, the autocomplete text and
 * the to-location; otherwise it passes empty strings to the autocomplete text and to the
 * to-marker's h.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.location.Address;
import android.support.v4.media.session.u;

import com.google.android.gms.maps.model.Marker;

class DestinationReverseGeocodeTask implements Runnable {
    final CameraTracker owner;

    DestinationReverseGeocodeTask(CameraTracker tracker) {
        this.owner = tracker;
    }

    @Override
    public synchronized void run() {
        CameraTracker tracker = this.owner;
        double latitude = tracker.lastLatitude;
        double longitude = tracker.lastLongitude;
        Address address = u.s0(tracker.owner.getActivity(), latitude, longitude);
        if (address != null) {
            String thoroughfare = address.getThoroughfare();
            String subThoroughfare = address.getSubThoroughfare();
            // Missing parts become empty strings, so line2 never contains null; e.g. street "Main"
            // with no number gives "Main " with a trailing space.
            if (thoroughfare == null) {
                thoroughfare = "";
            }
            if (subThoroughfare == null) {
                subThoroughfare = "";
            }
            String line2 = thoroughfare + " " + subThoroughfare;
            String address2 = address.getAddressLine(0);
            // The branch tests the raw thoroughfare, and setToLocation gets the first address line
            // and premises rather than line2.
            if (address.getThoroughfare() != null) {
                this.owner.owner.placeName = line2;
                this.owner.owner.placeAutocompleteFragment.setLocationText(this.owner.owner.placeName);
                this.owner.owner.setToLocation(address2, address.getPremises(), latitude, longitude);
                return;
            }
            this.owner.owner.placeAutocompleteFragment.setLocationText("");
            Marker _marker = this.owner.owner.toMarker;
            if (_marker != null) {
                _marker.setTitle("");
            }
        } else if (this.owner.owner.toMarker == null) {
        } else {
            // Without an address, an existing to-marker is blanked; with no marker nothing
            // happens.
            Marker _marker2 = this.owner.owner.toMarker;
            _marker2.setTitle("");
        }
    }
}
