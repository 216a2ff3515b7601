package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.m;
import com.google.android.gms.maps.u;

class MapReadyCallback implements m{
        final MapFragment fragment;
        MapReadyCallback(MapFragment f) {
            fragment = f;
        }

        @Override
        public void a(com.google.android.gms.maps.i googleMap) {
            fragment.googleMap = googleMap;
            u settings = googleMap.e();
            settings.b(false);
            settings.e(false);
            settings.d(false);
            settings.c(false);
            fragment.mapLoaded = true;
            fragment.googleMap.e().a(false);
            fragment.googleMap.o(new MapClickListener(this));
            fragment.centerMap(fragment.centerLat, fragment.centerLng);
            fragment.updateUi(false, false);
        }
    }
