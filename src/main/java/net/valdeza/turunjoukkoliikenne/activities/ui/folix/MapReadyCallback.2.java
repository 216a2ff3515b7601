package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import outline.map.marker.helpers.DebugUtils;

class MapReadyCallback implements OnMapReadyCallback {
    final FolixBusStopSelectFragment fragment;

    MapReadyCallback(FolixBusStopSelectFragment fragment0) {
        this.fragment = fragment0;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.fragment.map = map;
        this.fragment.map.j(8.0f);
        this.fragment.map.i(16.0f);
        this.fragment.map.setInfoWindowAdapter(new BusInfoWindowAdapter(this.fragment));
        UiSettings uiSettings = map.e();
        uiSettings.b(false);
        uiSettings.e(true);
        uiSettings.d(true);
        uiSettings.c(false);
        this.fragment.mapReady = true;
        ClearClickListener clearListener = new ClearClickListener(this);
        this.fragment.map.n(clearListener);
        if(this.fragment.bounds != null) {
            this.fragment.updateBounds(this.fragment.bounds);
        }
        if(this.fragment.routeJson != null) {
            this.fragment.setRoute(this.fragment.routeJson);
        }
        if(this.fragment.addresses != null) {
            for(Address address : this.fragment.addresses) {
                LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
                Marker marker = this.fragment.map.addMarker(DebugUtils.positionedOptions(position).a0(address.getFeatureName()).Z(address.getPremises()).X(android.support.v4.media.session.u.H(this.fragment.getActivity(), this.fragment.markerColor)));
                marker.setTag(address);
                this.fragment.routePoints.add(marker);
                // Select the marker of the initial address, or the first one if none was given
                if(this.fragment.initialAddress != null) {
                    if(this.fragment.initialAddress.getLatitude() != address.getLatitude() || this.fragment.initialAddress.getLongitude() != address.getLongitude()) {
                        continue;
                    }
                }
                else {
                    this.fragment.initialAddress = address;
                }
                this.fragment.marker = marker;
                this.fragment.marker.i();
            }
        }
        this.fragment.moveCamera(false);
    }
}
