package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements h{
        MapClickListener(MapReadyCallback callback) {
        }

        @Override
        public void m(LatLng latLng) {
        }
    }
