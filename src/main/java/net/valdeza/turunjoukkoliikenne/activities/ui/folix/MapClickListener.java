package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.h {
    MapClickListener(MapReadyCallback2 MRC) {
    }//ctor

    @Override
    public void m(LatLng latLng) {
    }
}
