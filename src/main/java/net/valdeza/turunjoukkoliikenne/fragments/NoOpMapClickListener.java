/*
 * Gives a Google Maps click listener whose handler does nothing, so map taps produce no action.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

class NoOpMapClickListener implements OnMapClickListener {

    /**
     * The callback argument is accepted but neither stored nor used.
     */
    NoOpMapClickListener(ConfirmMapReadyCallback outerClass) {
    }

    @Override
    public void onMapClick(LatLng l) {
    }
}
