/*
 * Follows the map camera for a TravelOrderToFragment owner. Every move copies the current zoom
 * into the owner. Only moves that the last move-start callback flagged as user gestures record the
 * camera target, drag the owner's destination marker there and restart a 300 ms delayed follow
 * task. That task therefore runs once, after gesture moves pause for 300 ms.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener;
import com.google.android.gms.maps.model.LatLng;

class CameraTracker implements OnCameraMoveListener, OnCameraMoveStartedListener, com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {

    /**
     * Replaced with a new Handler on each gesture move, so the pending follow task is always
     * posted through the current one.
     */
    public Handler handler;
    final TravelOrderToFragment owner;
    Runnable followTask;
    /**
     * Holds the target of the latest gesture move in fields that outlive the callback; stays 0.0,
     * 0.0 until the first gesture move.
     */
    double lastLatitude;
    double lastLongitude;
    /**
     * Set only by onCameraMoveStarted and read by onCameraMove, so a programmatic camera move
     * never drags the marker.
     */
    boolean cameraMoving;

    CameraTracker(TravelOrderToFragment travelOrderToFragment, OptionZeroClickListener optionZeroClickListener) {
        owner = travelOrderToFragment;
        cameraMoving = false;
        handler = new Handler();
        lastLatitude = 0.0;
        lastLongitude = 0.0;
        followTask =    new DestinationReverseGeocodeTask(this);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Reason 1 is a move started by a user gesture
        if (reason != 1) {
            cameraMoving = false;
        } else {
            cameraMoving = true;
        }
    }

    @Override
    public void onCameraIdle() {
    }


    @Override
    public void onCameraMove() {
        // Zoom is copied on every move, whatever started it.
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
                // Cancelling the queued task before posting again debounces it: a steady drag
                // keeps pushing the run time 300 ms past the latest move.
                handler.removeCallbacks(followTask);
                handler = new Handler();
                handler.postDelayed(followTask, 300L);
            }
        }
    }
}
