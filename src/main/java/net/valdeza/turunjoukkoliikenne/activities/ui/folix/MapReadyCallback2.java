package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class MapReadyCallback2 implements OnMapReadyCallback {
    final OrderConfirmFragment fragment;

    MapReadyCallback2(OrderConfirmFragment OCF) {
        fragment = OCF;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.map = googleMap;
        fragment.map.j(10.0f);
        fragment.map.i(16.0f);

        UiSettings sZ = googleMap.e();
        sZ.b(false);
        sZ.e(true);
        sZ.d(true);
        sZ.c(false);

        fragment.mapReady = true;
        //define map interactions and properties
        fragment.map.o(new MapClickListener(this));

        //left, top, right, bottom
        int pointWidth = 150;
        int pointHeight = 0;
        fragment.map.setPadding(0, pointWidth, 0, pointHeight);
        fragment.onAddressesResolved(fragment.fromAddress, fragment.toAddress);
        fragment.fitMapBounds(false);
    }
}
