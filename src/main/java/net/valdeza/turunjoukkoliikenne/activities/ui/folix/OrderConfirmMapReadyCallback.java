/*
 * Map-ready callback for the order confirmation fragment: it stores the map on the fragment,
 * limits zoom to 10–16, disables the toolbar and rotation, marks the map ready, then shows the
 * resolved addresses and fits the camera.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class OrderConfirmMapReadyCallback implements OnMapReadyCallback {
    final OrderConfirmFragment fragment;

    OrderConfirmMapReadyCallback(OrderConfirmFragment OCF) {
        fragment = OCF;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.map = googleMap;
        fragment.map.setMinZoomPreference(10.0f);
        fragment.map.setMaxZoomPreference(16.0f);

        UiSettings sZ = googleMap.getUiSettings();
        sZ.setMapToolbarEnabled(false);
        sZ.setZoomGesturesEnabled(true);
        sZ.setScrollGesturesEnabled(true);
        sZ.setRotateGesturesEnabled(false);

        fragment.mapReady = true;
        //define map interactions and properties
        fragment.map.setOnMapClickListener(new MapClickListener(this));

        //left, top, right, bottom
        int pointWidth = 150;
        int pointHeight = 0;
        // Arguments run left, top, right, bottom, so pointWidth gives a 150 px top inset and the
        // bottom stays 0.
        fragment.map.setPadding(0, pointWidth, 0, pointHeight);
        fragment.onAddressesResolved(fragment.fromAddress, fragment.toAddress);
        // Padding is set before this call, so the camera fit keeps the addresses out of the top
        // 150 px.
        fragment.fitMapBounds(false);
    }
}
