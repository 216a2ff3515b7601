/*
 * Info-window click handler for the bus stop map. The marker's Address tag becomes the fragment's
 * selection, the select button is enabled and the text field shows the stop's feature name;
 * markers without a tag are ignored.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;

class ClearClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    final BusStopMapReadyCallback callback;

    ClearClickListener(BusStopMapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        Address address = (Address) marker.getTag();

        if (address != null) {
            this.callback.fragment.selectedAddress = address;
            this.callback.fragment.selectButton.setEnabled(true);
            this.callback.fragment.locationInput.setText(address.getFeatureName());
        }
    }
}
