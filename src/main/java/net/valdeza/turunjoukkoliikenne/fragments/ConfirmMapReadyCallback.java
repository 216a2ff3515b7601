/*
 * Receives the ready map for TravelOrderConfirmFragment, stores it on the fragment and configures
 * it, and registers a NoOpMapClickListener. It then passes the fragment's stored from and to
 * addresses to onAddressesResolved and calls zoomToMarkers(false).
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class ConfirmMapReadyCallback implements OnMapReadyCallback {
    final TravelOrderConfirmFragment mapHost;

    ConfirmMapReadyCallback(TravelOrderConfirmFragment host) {
        this.mapHost = host;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        TravelOrderConfirmFragment host = this.mapHost;
        // The map is stored on the host first because every later call reaches it through
        // host.map.
        host.map = googleMap;
        host.map.setMinZoomPreference(10.0f);
        this.mapHost.map.setMaxZoomPreference(16.0f);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        this.mapHost.fitBoundsPending = true;
        this.mapHost.map.setOnMapClickListener(new NoOpMapClickListener(this));
        this.mapHost.map.setPadding(0, 150, 0, 0);
        TravelOrderConfirmFragment host2 = this.mapHost;
        host2.onAddressesResolved(host2.fromAddress, this.mapHost.toAddress);
        this.mapHost.zoomToMarkers(false);
    }
}
