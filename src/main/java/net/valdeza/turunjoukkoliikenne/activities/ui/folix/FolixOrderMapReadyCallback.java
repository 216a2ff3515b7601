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
        owner.map.j(8f);
        owner.map.i(16f);
        owner.map.l(owner.cameraTracker);
        owner.map.k(owner.cameraTracker);
        owner.map.m(owner.cameraTracker);
        UiSettings settings = googleMap
                .e();
        settings.b(false);
        settings.e(true);
        settings.d(true);
        settings.c(false);
        owner.mapReady = true;
        if (owner.userLocation != null && owner.userLocation.getProvider().length() > 0) {
            LatLng point =
                    new LatLng(owner.userLocation.getLatitude(), owner.userLocation.getLongitude());
            MarkerOptions options = MarkerHelper.createMarkerOptions(point);
            options.a0(owner.markerTitle);
            owner.marker = MarkerHelper.addColoredMarker(owner.getActivity(), owner.markerColor, options, owner.map, options);
            owner.marker.i();
            owner.cameraTracker.lastLatitude = owner.userLocation.getLatitude();
            owner.cameraTracker.lastLongitude = owner.userLocation.getLongitude();
            owner.cameraTracker.postLocationUpdate();
        }
        if (owner.bounds != null) owner.setBounds(owner.bounds);
        if (owner.routeJson != null) owner.setRoute(owner.routeJson);
        owner.moveCamera(false);
    }
}
