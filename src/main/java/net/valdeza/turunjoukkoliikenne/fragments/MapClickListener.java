/*
 * Map click listener built from a MapReadyCallback; the callback isn't stored and map taps trigger
 * no action.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements OnMapClickListener{
        MapClickListener(MapReadyCallback callback) {
        }

        @Override
        public void onMapClick(LatLng latLng) {
        }
    }
