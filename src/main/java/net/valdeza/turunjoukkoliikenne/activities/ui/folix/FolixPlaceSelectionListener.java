/*
 * Receives results from the place autocomplete field. Errors are only logged. A chosen place has
 * its address stored as markerTitle and is passed to setSelectedPlace with its name and
 * coordinates.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

class FolixPlaceSelectionListener implements PlaceSelectionListener {
    final FolixOrderFromFragment owner;

    FolixPlaceSelectionListener(FolixOrderFromFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Status status) {
        Log.e("FolixFromFragment", "An error occurred: " + status);
    }

    @Override
    public void onPlaceSelected(Place place) {
        String placeName = place.getName().toString();
        String address = place.getAddress();
        double latitude = place.getLatLng().latitude;
        double longitude = place.getLatLng().longitude;

        String s = place.getAddress();
        // A place without an address yields an empty title rather than null.
        if (s == null) s = "";
        else s = s.toString();
        // markerTitle is set first, so a marker that setSelectedPlace creates starts with this
        // title.
        owner.markerTitle = s;
        owner.setSelectedPlace(s, place.getName().toString(), place.getLatLng().latitude, place.getLatLng().longitude);
    }
}
