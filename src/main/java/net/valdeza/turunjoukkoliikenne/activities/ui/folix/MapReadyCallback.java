/*
 * Sets up the date-time fragment's map as a fixed preview: every gesture and the toolbar are off,
 * and zoom is held between 8 and 16. 300 ms after the map is ready, AppStorage passes the
 * fragment's from and to addresses to onAddressesResolved.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

class MapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final FolixOrderDateTimeFragment fragment;

    MapReadyCallback(FolixOrderDateTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.fragment.map = googleMap;

        com.google.android.gms.maps.UiSettings settings = this.fragment.map.getUiSettings();
        settings.setMapToolbarEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setScrollGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        // Set here, before the delayed AppStorage run is posted, so the flag is already true when
        // that run calls onAddressesResolved.
        this.fragment.mapReady = true;

        this.fragment.map.setMinZoomPreference(8.0F);
        this.fragment.map.setMaxZoomPreference(16.0F);

        this.fragment.map.getUiSettings().setAllGesturesEnabled(false);

        this.fragment.map.setOnMapClickListener(new EmptyMapClickListener(this));

        new Handler().postDelayed(new AppStorage(this), 300);
    }
}
