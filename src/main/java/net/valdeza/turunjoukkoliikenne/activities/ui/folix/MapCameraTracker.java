package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

class MapCameraTracker implements com.google.android.gms.maps.e_2, com.google.android.gms.maps.f_2, com.google.android.gms.maps.d_2 {
    final FolixOrderToFragment fragment;
    boolean userMoving;
    Runnable updateRunnable;
    public Handler handler;
    double latitude;
    double longitude;

    MapCameraTracker(FolixOrderToFragment fragment, TimeSyncDialog timeSyncDialog) {
        this.fragment = fragment;
        this.userMoving = false;
        this.handler = new Handler();
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.updateRunnable = new ReverseGeocodeTask(this);
    }

    @Override
    public void n() {
    }

    @Override
    public void j(int reason) {
        // 1 marks a move started by the user's gesture
        if (reason != 1) {
            this.userMoving = false;
        } else {
            this.userMoving = true;
        }
    }

    @Override
    public void p() {
        this.fragment.zoom = this.fragment.map.d().c;

        if (this.userMoving) {
            final double lat = this.fragment.map.d().b.b;
            final double lng = this.fragment.map.d().b.c;

            this.latitude = lat;
            this.longitude = lng;

            if (this.fragment.toMarker != null) {
                this.fragment.toMarker.f(new LatLng(lat, lng));
            }

            if (this.handler != null) {
                this.handler.removeCallbacks(this.updateRunnable);
                this.handler = new Handler();
                this.handler.postDelayed(this.updateRunnable, 300L);
            }
        }
    }
}
