/*
 * Receives a place picked in the Places autocomplete widget and shows it on the destination
 * fragment, storing its address text as the pending address.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

class PlaceSelectionHandler implements PlaceSelectionListener {
    final FolixOrderToFragment fragment;

    PlaceSelectionHandler(FolixOrderToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Status status) {
        String statusLine = "An error occurred: " + status;
    }

    @Override
    public void onPlaceSelected(Place place) {
        final String placeName = place.getName();
        final String placeAddress = place.getAddress();
        final double destLatitude = place.getLatLng().latitude;
        final double destLongitude = place.getLatLng().longitude;

        // A place with no address gives an empty string, which is both stored and shown. Name and
        // LatLng are read without checks, so the widget must return both.
        String normalized = "";

        String address = place.getAddress();
        if (address != null) {
            normalized = address.toString();
        }

        this.fragment.pendingAddress = normalized;

        this.fragment.showAddress(normalized, place.getName().toString(), place.getLatLng().latitude, place.getLatLng().longitude);
    }
}
