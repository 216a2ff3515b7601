package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener2 implements OnMapClickListener {

    MapClickListener2(MapReadyCallback2 outerClass) {
    }

    @Override
    public void onMapClick(LatLng l) {
    }
}
