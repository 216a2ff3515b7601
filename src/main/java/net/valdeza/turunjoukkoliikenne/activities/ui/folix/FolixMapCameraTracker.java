package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

class FolixMapCameraTracker implements com.google.android.gms.maps.e_2, com.google.android.gms.maps.f_2,
        com.google.android.gms.maps.d_2 {
    final FolixOrderFromFragment fragment;
    boolean gestureActive;
    public Handler handler;
    double lastLatitude, lastLongitude;
    Runnable updateTask;

    FolixMapCameraTracker(FolixOrderFromFragment fragment, BusStopClickListener busStopClickListener) {
        this.fragment = fragment;
        this.gestureActive = false;
        this.handler = new Handler();
        this.lastLatitude = 0;
        this.lastLongitude = 0;
        this.updateTask = new FolixReverseGeocodeTask(this);
    }

    // Reverse geocodes the last camera position once the camera has rested for 300 ms
    public synchronized void postLocationUpdate() {
        if (handler != null) {
            handler.removeCallbacks(updateTask);
            handler = new Handler();
            handler.postDelayed(updateTask, 300);
        }
    }

    @Override
    public void j(int i) {
        if (i != 1) {
            gestureActive = false;
        } else {
            gestureActive = true;
        }
    }

    @Override
    public void n() {

    }

    @Override
    public void p() {
        if (gestureActive) {
            LatLng latLng = fragment.map.d().b;
            lastLatitude = latLng.b;
            lastLongitude = latLng.c;
            if (fragment.marker != null) {
                fragment.marker.setPosition(new LatLng(lastLatitude, lastLongitude));
            }
            postLocationUpdate();
        }
    }
}
