/*
 * Completes FolixOrderFromFragment once the map is available. It stores the map, limits zoom to
 * between 8 and 16, routes move-start, move and idle events to the fragment's camera tracker, and
 * turns off the toolbar and rotate gestures. It then marks the map ready and, when a usable
 * starting location exists, adds the marker there and queues a lookup of the address under it.
 * Bounds and a route stored earlier are replayed, and the camera jumps to the marker without
 * animation.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import common.ui.maps.markers.MarkerHelper;

class FolixOrderMapReadyCallback implements OnMapReadyCallback {
    final FolixOrderFromFragment owner;

    FolixOrderMapReadyCallback(FolixOrderFromFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        owner.map = googleMap;
        owner.map.setMinZoomPreference(8f);
        owner.map.setMaxZoomPreference(16f);
        owner.map.setOnCameraMoveListener(owner.cameraTracker);
        owner.map.setOnCameraIdleListener(owner.cameraTracker);
        owner.map.setOnCameraMoveStartedListener(owner.cameraTracker);
        UiSettings settings = googleMap
                .getUiSettings();
        settings.setMapToolbarEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        // This must be set before the replays below, because setBounds and setRoute do their map
        // work only when mapReady is true.
        owner.mapReady = true;
        // A location from setSelectedPlace always passes this check, because its provider is
        // "USER".
        if (owner.userLocation != null && owner.userLocation.getProvider().length() > 0) {
            LatLng point =
                    new LatLng(owner.userLocation.getLatitude(), owner.userLocation.getLongitude());
            MarkerOptions options = MarkerHelper.createMarkerOptions(point);
            options.title(owner.markerTitle);
            owner.marker = MarkerHelper.addColoredMarker(owner.getActivity(), owner.markerColor, options, owner.map, options);
            owner.marker.showInfoWindow();
            // The tracker is seeded with the start position, so the queued task looks up this
            // point even though no gesture has moved the camera.
            owner.cameraTracker.lastLatitude = owner.userLocation.getLatitude();
            owner.cameraTracker.lastLongitude = owner.userLocation.getLongitude();
            owner.cameraTracker.postLocationUpdate();
        }
        if (owner.bounds != null) owner.setBounds(owner.bounds);
        if (owner.routeJson != null) owner.setRoute(owner.routeJson);
        // With no marker placed, this call leaves the camera as setBounds left it.
        owner.moveCamera(false);
    }
}
