/*
 * Map click listener that ignores every click; the MapReadyCallback given to the constructor is
 * not kept.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.model.LatLng;

class EmptyMapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    EmptyMapClickListener(MapReadyCallback MRC) {

    }//ctor

    @Override
    public void onMapClick(LatLng latLng) {
    }//m
}//class EmptyMapClickListener
