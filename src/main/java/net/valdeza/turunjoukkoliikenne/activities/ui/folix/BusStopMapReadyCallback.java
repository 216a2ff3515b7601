/*
 * Finishes setting up a bus stop map once Google Maps delivers it. The callback stores the map on
 * its fragment, sets zoom limits and gestures, and marks the map ready. It then applies state the
 * fragment stored earlier (bounds, route and address markers) and finally moves the camera.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import common.ui.maps.markers.MarkerHelper;

class BusStopMapReadyCallback implements OnMapReadyCallback {
    /**
     * Fragment that owns the map and the shared state; this callback writes its fields directly.
     */
    final FolixBusStopSelectFragment fragment;

    BusStopMapReadyCallback(FolixBusStopSelectFragment fragment0) {
        this.fragment = fragment0;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.fragment.map = map;
        // Zoom is clamped to 8–16, and rotation is turned off below, so north stays up.
        this.fragment.map.setMinZoomPreference(8.0f);
        this.fragment.map.setMaxZoomPreference(16.0f);
        this.fragment.map.setInfoWindowAdapter(new BusInfoWindowAdapter(this.fragment));
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        this.fragment.mapReady = true;
        ClearClickListener clearListener = new ClearClickListener(this);
        this.fragment.map.setOnInfoWindowClickListener(clearListener);
        // Bounds and route stored before the map existed are applied now; null means none arrived.
        if(this.fragment.bounds != null) {
            this.fragment.updateBounds(this.fragment.bounds);
        }
        if(this.fragment.routeJson != null) {
            this.fragment.setRoute(this.fragment.routeJson);
        }
        if(this.fragment.addresses != null) {
            for(Address address : this.fragment.addresses) {
                LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
                Marker marker = this.fragment.map.addMarker(MarkerHelper.createMarkerOptions(position).title(address.getFeatureName()).snippet(address.getPremises()).icon(android.support.v4.media.session.u.H(this.fragment.getActivity(), this.fragment.markerColor)));
                // Tagging keeps the source Address attached to its marker.
                marker.setTag(address);
                this.fragment.routePoints.add(marker);
                // Select the marker of the initial address, or the first one if none was given
                if(this.fragment.initialAddress != null) {
                    // Coordinates are compared exactly. With no initial address, the first address
                    // is adopted, so later ones are checked against it. If several addresses share
                    // its coordinates, the last match stays selected.
                    if(this.fragment.initialAddress.getLatitude() != address.getLatitude() || this.fragment.initialAddress.getLongitude() != address.getLongitude()) {
                        continue;
                    }
                }
                else {
                    this.fragment.initialAddress = address;
                }
                this.fragment.marker = marker;
                this.fragment.marker.showInfoWindow();
            }
        }
        // Runs last, after bounds, route and markers are in place.
        this.fragment.moveCamera(false);
    }
}
