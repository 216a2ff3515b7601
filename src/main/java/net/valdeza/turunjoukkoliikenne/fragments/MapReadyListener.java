package net.valdeza.turunjoukkoliikenne.fragments;

import common.DebugUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapReadyListener implements OnMapReadyCallback {
    final TravelOrderFromFragment fragment;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.fragment.googleMap = googleMap;
        this.fragment.googleMap.j(8.0F);
        this.fragment.googleMap.i(16.0F);
        this.fragment.googleMap.l(this.fragment.locationSync);
        this.fragment.googleMap.k(this.fragment.locationSync);
        this.fragment.googleMap.m(this.fragment.locationSync);
        UiSettings mapSettings = googleMap.e();
        mapSettings.b(false);
        mapSettings.e(true);
        mapSettings.d(true);
        mapSettings.c(false);
        this.fragment.mapReady = true;
        if (this.fragment.userLocation != null && this.fragment.userLocation.getProvider().length() > 0) {
            LatLng pos = new LatLng(this.fragment.userLocation.getLatitude(), this.fragment.userLocation.getLongitude());
            TravelOrderFromFragment owner = this.fragment;
            GoogleMap map = owner.googleMap;
            MarkerOptions options = DebugUtils.markerOptionsAt(pos);
            options.a0(this.fragment.markerTitle);
            owner.marker = DebugUtils.addMarker(this.fragment.getActivity(), this.fragment.markerColor, options, map, options);
            this.fragment.marker.i();
            this.fragment.locationSync.latitude = this.fragment.userLocation.getLatitude();
            this.fragment.locationSync.longitude = this.fragment.userLocation.getLongitude();
            this.fragment.locationSync.refresh();
        }

        if (this.fragment.bounds != null) {
            this.fragment.setBounds(this.fragment.bounds);
        }

        if (this.fragment.orderJson != null) {
            this.fragment.applyOrderBounds(this.fragment.orderJson);
        }

        this.fragment.fitCamera(false);
    }

    MapReadyListener(TravelOrderFromFragment travelOrderFromFragment) {
        this.fragment = travelOrderFromFragment;
    }
}
