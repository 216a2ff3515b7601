/*
 * Takes a place chosen in the Places autocomplete widget and hands its address, name and
 * coordinates to TravelOrderToFragment.setToLocation.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

class DestinationPlaceSelectionHandler implements PlaceSelectionListener {
    final TravelOrderToFragment owner;

    DestinationPlaceSelectionHandler(TravelOrderToFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onError(Status status) {
        String message = "An error occurred: " + status;
    }

    @Override
    public void onPlaceSelected(Place place) {
        place.getName();
        place.getAddress();
        double lat = place.getLatLng().latitude;
        double lng = place.getLatLng().longitude;
        String address = place.getAddress();
        // A missing address becomes an empty string, so placeName and setToLocation never receive
        // null.
        if (address != null) {
            address = address.toString();
        } else {
            address = "";
        }
        TravelOrderToFragment host = this.owner;
        // placeName is stored before setToLocation runs, so the fragment already holds it during
        // that call.
        host.placeName = address;
        host.setToLocation(address, place.getName(), place.getLatLng().latitude, place.getLatLng().longitude);
    }
}
