/*
 * Sets up the Google map of a travel order fragment once the map is ready, writing the map, marker
 * and ready flag back into that fragment's fields. It limits zoom to 8 through 16, routes camera
 * move, move-started and idle events to the fragment's locationSync object, and turns off the map
 * toolbar and rotation. If a user location is known, it places a coloured, titled marker there and
 * seeds locationSync with the same coordinates before scheduling an update. It then applies any
 * stored bounds and order bounds and fits the camera last.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import common.ui.maps.markers.MarkerHelper;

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
        this.fragment.googleMap.setMinZoomPreference(8.0F);
        this.fragment.googleMap.setMaxZoomPreference(16.0F);
        this.fragment.googleMap.setOnCameraMoveListener(this.fragment.locationSync);
        this.fragment.googleMap.setOnCameraIdleListener(this.fragment.locationSync);
        this.fragment.googleMap.setOnCameraMoveStartedListener(this.fragment.locationSync);
        UiSettings mapSettings = googleMap.getUiSettings();
        mapSettings.setMapToolbarEnabled(false);
        mapSettings.setZoomGesturesEnabled(true);
        mapSettings.setScrollGesturesEnabled(true);
        mapSettings.setRotateGesturesEnabled(false);
        this.fragment.mapReady = true;
        // A location whose provider string is empty is treated as not yet known and gets no
        // marker.
        if (this.fragment.userLocation != null && this.fragment.userLocation.getProvider().length() > 0) {
            LatLng pos = new LatLng(this.fragment.userLocation.getLatitude(), this.fragment.userLocation.getLongitude());
            TravelOrderFromFragment owner = this.fragment;
            GoogleMap map = owner.googleMap;
            MarkerOptions options = MarkerHelper.createMarkerOptions(pos);
            options.title(this.fragment.markerTitle);
            owner.marker = MarkerHelper.addColoredMarker(this.fragment.getActivity(), this.fragment.markerColor, options, map, options);
            this.fragment.marker.showInfoWindow();
            this.fragment.locationSync.latitude = this.fragment.userLocation.getLatitude();
            this.fragment.locationSync.longitude = this.fragment.userLocation.getLongitude();
            this.fragment.locationSync.scheduleUpdate();
        }

        // Bounds and order data stored on the fragment are applied now that the map exists, before
        // the final camera fit.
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
