package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.model.LatLng;

class EmptyMapClickListener implements com.google.android.gms.maps.h {
    EmptyMapClickListener(MapReadyCallback MRC) {

    }//ctor

    @Override
    public void m(LatLng latLng) {
    }//m
}//class EmptyMapClickListener
