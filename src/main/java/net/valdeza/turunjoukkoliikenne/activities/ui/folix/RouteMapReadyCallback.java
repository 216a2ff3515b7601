/*
 * Configures the destination fragment's interactive map once it exists. It clamps zoom to 8
 * through 16, turns pan and zoom gestures on and rotation off, and registers one listener for
 * camera move, idle and move-started events. It then applies the bounds, route and addresses
 * stored on the fragment and moves the camera.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class RouteMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final FolixOrderToFragment fragment;

    RouteMapReadyCallback(FolixOrderToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.fragment.map = googleMap;

        this.fragment.map.setMinZoomPreference(8.0F);
        this.fragment.map.setMaxZoomPreference(16.0F);
        this.fragment.map.setOnCameraMoveListener(this.fragment.mapListener);
        this.fragment.map.setOnCameraIdleListener(this.fragment.mapListener);
        this.fragment.map.setOnCameraMoveStartedListener(this.fragment.mapListener);

        com.google.android.gms.maps.UiSettings settings = googleMap.getUiSettings();
        settings.setMapToolbarEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);

        // Set before the steps below, because the activity calls setBounds, drawRoute and
        // onAddressesResolved right after creating the fragment, before its map can exist; the
        // values kept on the fragment are applied here.
        this.fragment.mapReady = true;

        if (this.fragment.bounds != null) {
            this.fragment.setBounds(this.fragment.bounds);
        }

        if (this.fragment.routeJson != null) {
            this.fragment.drawRoute(this.fragment.routeJson);
        }

        this.fragment.onAddressesResolved(this.fragment.fromAddress, this.fragment.toAddress);
        this.fragment.moveCamera(false, false);
    }
}
