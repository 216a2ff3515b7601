/*
 * Receives the ready map for TravelOrderToFragment, stores and configures it, and registers the
 * fragment's fetchObserver three times. It then sets mapReady and applies any bounds and route
 * stored before the map existed. Last, it redraws the from and to addresses and calls
 * updateCamera(false, false).
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class DestinationMapReadyListener implements OnMapReadyCallback {
    final TravelOrderToFragment owner;

    DestinationMapReadyListener(TravelOrderToFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        TravelOrderToFragment host = this.owner;
        host.map = googleMap;
        host.map.setMinZoomPreference(8.0f);
        this.owner.map.setMaxZoomPreference(16.0f);
        // One fetchObserver object is registered through all three of l, k and m.
        this.owner.map.setOnCameraMoveListener(this.owner.fetchObserver);
        this.owner.map.setOnCameraIdleListener(this.owner.fetchObserver);
        this.owner.map.setOnCameraMoveStartedListener(this.owner.fetchObserver);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        this.owner.mapReady = true;
        // A null bounds or routeJson means none arrived before the map, so nothing is replayed.
        if (this.owner.bounds != null) {
            TravelOrderToFragment host2 = this.owner;
            host2.setBounds(host2.bounds);
        }
        if (this.owner.routeJson != null) {
            TravelOrderToFragment host3 = this.owner;
            host3.setRoute(host3.routeJson);
        }
        TravelOrderToFragment host4 = this.owner;
        host4.onAddressesResolved(host4.fromAddress, this.owner.toAddress);
        this.owner.updateCamera(false, false);
    }
}
