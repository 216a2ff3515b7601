/*
 * Runs once camera moves settle and passes the tracker's latest coordinates to a helper that
 * returns an Address. When that address has a street, it writes a street-and-number label to the
 * autocomplete field and shows the full address on the map; otherwise it blanks the field and the
 * marker title.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;

class ReverseGeocodeTask implements Runnable {
    final MapCameraTracker tracker;

    ReverseGeocodeTask(MapCameraTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public synchronized void run() {
        // The coordinates are read when the task runs, not when it was posted, so a debounced run
        // uses the final camera target.
        final double lat = this.tracker.latitude;
        final double lng = this.tracker.longitude;

        Address address = android.support.v4.media.session.u.s0(this.tracker.fragment.getActivity(), lat, lng);

        if (address != null) {
            String street = address.getThoroughfare();
            String number = address.getSubThoroughfare();

            if (street == null) {
                street = "";
            }

            if (number == null) {
                number = "";
            }

            // With street Main and number 12 the label is "Main 12"; a missing number leaves
            // "Main" followed by a trailing space.
            street += " " + number;

            final String formattedAddress = address.getAddressLine(0);

            if (address.getThoroughfare() != null) {
                this.tracker.fragment.pendingAddress = street;
                this.tracker.fragment.placeAutocomplete.setLocationText(this.tracker.fragment.pendingAddress);
                this.tracker.fragment.showAddress(formattedAddress, address.getPremises(), lat, lng);
            } else {
                this.tracker.fragment.placeAutocomplete.setLocationText("");
                if (this.tracker.fragment.toMarker != null) {
                    this.tracker.fragment.toMarker.setTitle("");
                }
            }
        } else if (this.tracker.fragment.toMarker != null) {
            this.tracker.fragment.toMarker.setTitle("");
        }
    }
}
