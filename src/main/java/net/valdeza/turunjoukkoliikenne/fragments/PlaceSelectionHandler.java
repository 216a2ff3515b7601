/*
 * Receives the places widget's result for the travel order screen, logging errors and forwarding a
 * chosen place's address, name and coordinates to the owning fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

class PlaceSelectionHandler implements PlaceSelectionListener {
    final TravelOrderFromFragment owner;

    PlaceSelectionHandler(TravelOrderFromFragment travelOrderFromFragment) {
        this.owner = travelOrderFromFragment;
    }

    @Override
    public void onError(Status status) {
        Log.e("TravelOrderFromFragment", "An error occurred: " + status);
    }

    @Override
    public void onPlaceSelected(Place place) {
        String name = place.getName();
        String address = place.getAddress();
        double latitude = place.getLatLng().latitude;
        double longitude = place.getLatLng().longitude;
        CharSequence cs = place.getAddress();
        // A null address becomes an empty string, so the marker title and selectPlace never
        // receive null from here.
        address = cs != null ? cs.toString() : "";

        owner.markerTitle = address;
        owner.selectPlace(address, place.getName(), place.getLatLng().latitude, place.getLatLng().longitude);
    }
}
