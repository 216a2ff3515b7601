/*
 * Tracks camera moves on the destination fragment's map. Every move records the zoom level. Moves
 * started by the user also drag the destination marker to the camera target and restart a 300 ms
 * timer that runs ReverseGeocodeTask on the latest target.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

class MapCameraTracker implements com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener, com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {
    final FolixOrderToFragment fragment;
    boolean userMoving;
    Runnable updateRunnable;
    public Handler handler;
    /**
     * Latest camera target from a user move, read by ReverseGeocodeTask when its delay expires.
     * Both values stay 0.0 until the first user move.
     */
    double latitude;
    double longitude;

    MapCameraTracker(FolixOrderToFragment fragment, DestinationBusStopClickListener busStopClickListener) {
        this.fragment = fragment;
        this.userMoving = false;
        this.handler = new Handler();
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.updateRunnable = new ReverseGeocodeTask(this);
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // 1 marks a move started by the user's gesture
        if (reason != 1) {
            this.userMoving = false;
        } else {
            this.userMoving = true;
        }
    }

    @Override
    public void onCameraMove() {
        this.fragment.zoom = this.fragment.map.getCameraPosition().zoom;

        if (this.userMoving) {
            final double lat = this.fragment.map.getCameraPosition().target.latitude;
            final double lng = this.fragment.map.getCameraPosition().target.longitude;

            this.latitude = lat;
            this.longitude = lng;

            if (this.fragment.toMarker != null) {
                this.fragment.toMarker.setPosition(new LatLng(lat, lng));
            }

            // Removing the pending run before posting again means only the last move in a burst
            // triggers the task. Moves at 0, 100 and 200 ms give one run at about 500 ms, using
            // the target from 200 ms.
            if (this.handler != null) {
                this.handler.removeCallbacks(this.updateRunnable);
                this.handler = new Handler();
                this.handler.postDelayed(this.updateRunnable, 300L);
            }
        }
    }
}
