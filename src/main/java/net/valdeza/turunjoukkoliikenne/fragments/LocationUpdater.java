/*
 * Tracks map camera drags for TravelOrderFromFragment. While the user drags, each camera move
 * copies the camera target into latitude and longitude and moves the marker there. It then
 * reschedules a ReverseGeocodeTask that reads those fields 300 ms after the last move.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener;
import com.google.android.gms.maps.model.LatLng;

class LocationUpdater implements OnCameraMoveListener, OnCameraMoveStartedListener, com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {
    final TravelOrderFromFragment owner;
    boolean active;
    public Handler handler;
    /**
     * Last dragged camera target, read by ReverseGeocodeTask when it runs.
     */
    double latitude, longitude;
    Runnable updateTask;

    LocationUpdater(TravelOrderFromFragment owner, SubmitClickListener submitListener) {
        this.owner = owner;
        active = false;
        handler = new Handler();
        latitude = longitude = 0.0;
        updateTask = new ReverseGeocodeTask(this);

    }

    public synchronized void scheduleUpdate() {
        if (handler != null) {
            // The pending task is removed from the handler that posted it before a fresh Handler
            // replaces the field, so rapid moves leave at most one task queued.
            handler.removeCallbacks(updateTask);
            handler = new Handler();
            handler.postDelayed(updateTask, 300);
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // movement started by a user gesture
        if (i == 1) {
            active = true;

        } else {
            // Camera moves started for any other reason clear the flag, so they leave the marker
            // and the address alone.
            active = false;
        }
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraMove() {
        if (active) {
            double lat = owner.googleMap.getCameraPosition().target.latitude;
            double lon = owner.googleMap.getCameraPosition().target.longitude;
            latitude = lat;
            longitude = lon;
            if (owner.marker != null) {
                owner.marker.setPosition(new LatLng(latitude, longitude));
            }
            scheduleUpdate();
        }
    }
}
