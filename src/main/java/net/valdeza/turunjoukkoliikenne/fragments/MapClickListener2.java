package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener2 implements h {

    MapClickListener2(MapHost outerClass) {
    }

    @Override
    public void m(LatLng l) {
    }
}
