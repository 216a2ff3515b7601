/*
 * Receives the ready map for TravelOrderConfirmFragment, stores it on the fragment and configures
 * it, and registers a MapClickListener2. It then passes the fragment's stored from and to
 * addresses to onAddressesResolved and calls zoomToMarkers(false).
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import com.google.android.gms.maps.m;
import com.google.android.gms.maps.u;

class MapReadyCallback2 implements m {
    final TravelOrderConfirmFragment mapHost;

    MapReadyCallback2(TravelOrderConfirmFragment host) {
        this.mapHost = host;
    }

    @Override
    public void a(com.google.android.gms.maps.i googleMap) {
        TravelOrderConfirmFragment host = this.mapHost;
        // The map is stored on the host first because every later call reaches it through
        // host.map.
        host.map = googleMap;
        host.map.j(10.0f);
        this.mapHost.map.i(16.0f);
        u uiSettings = googleMap.e();
        uiSettings.b(false);
        uiSettings.e(true);
        uiSettings.d(true);
        uiSettings.c(false);
        this.mapHost.fitBoundsPending = true;
        this.mapHost.map.o(new MapClickListener2(this));
        this.mapHost.map.p(0, 150, 0, 0);
        TravelOrderConfirmFragment host2 = this.mapHost;
        host2.onAddressesResolved(host2.fromAddress, this.mapHost.toAddress);
        this.mapHost.zoomToMarkers(false);
    }
}
