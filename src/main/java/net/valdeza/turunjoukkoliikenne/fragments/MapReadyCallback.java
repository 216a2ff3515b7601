/*
 * Runs once the Google map is ready. It stores the map on the travel order fragment and turns off
 * the toolbar and all gestures, so the map can't be moved. It then draws the from and to addresses
 * the fragment already holds and fits the camera to them.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class MapReadyCallback implements OnMapReadyCallback{
        final TravelOrderDateTimeFragment fragment;
        MapReadyCallback(TravelOrderDateTimeFragment f) {
            fragment = f;
        }

        @Override
        public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
            fragment.map = googleMap;
            UiSettings settings = googleMap.getUiSettings();
            settings.setMapToolbarEnabled(false);
            settings.setZoomGesturesEnabled(false);
            settings.setScrollGesturesEnabled(false);
            settings.setRotateGesturesEnabled(false);
            // Set before onAddressesResolved runs, so that call already sees the flag as true.
            fragment.fitBounds = true;
            fragment.map.getUiSettings().setAllGesturesEnabled(false);
            fragment.map.setOnMapClickListener(new MapClickListener(this));
            fragment.onAddressesResolved(fragment.fromAddress, fragment.toAddress);
            fragment.fitMapBounds(false, false);
        }
    }
