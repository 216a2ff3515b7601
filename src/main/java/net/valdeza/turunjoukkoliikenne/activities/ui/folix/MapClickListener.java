/*
 * Map click listener that ignores every click; the callback given to the constructor is not kept.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    MapClickListener(OrderConfirmMapReadyCallback MRC) {
    }//ctor

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
