package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;

import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.f_2;
import com.google.android.gms.maps.model.LatLng;

class CameraTracker implements e_2, f_2, com.google.android.gms.maps.d_2 {

    public Handler handler;
    final TravelOrderToFragment owner;
    Runnable followTask;
    double lastLatitude;
    double lastLongitude;
    boolean cameraMoving;

    CameraTracker(TravelOrderToFragment travelOrderToFragment, OptionZeroClickListener optionZeroClickListener) {
        owner = travelOrderToFragment;
        cameraMoving = false;
        handler = new Handler();
        lastLatitude = 0.0;
        lastLongitude = 0.0;
        followTask =    new FollowCameraRunnable(this);
    }

    @Override
    public void j(int reason) {
        // Reason 1 is a move started by a user gesture
        if (reason != 1) {
            cameraMoving = false;
        } else {
            cameraMoving = true;
        }
    }

    @Override
    public void n() {
    }


    @Override
    public void p() {
        owner.zoom = owner.map.getCameraPosition().zoom;
        if (cameraMoving) {
            double latitude = owner.map.getCameraPosition().target.latitude;
            double longitude = owner.map.getCameraPosition().target.longitude;
            lastLatitude = latitude;
            lastLongitude = longitude;
            if (owner.toMarker != null) {
                LatLng newPosition = new LatLng(latitude, longitude);
                owner.toMarker.setPosition(newPosition);
            }
            if (handler != null) {
                handler.removeCallbacks(followTask);
                handler = new Handler();
                handler.postDelayed(followTask, 300L);
            }
        }
    }
}
