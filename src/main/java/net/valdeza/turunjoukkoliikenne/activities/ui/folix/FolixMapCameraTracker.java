/*
 * Follows the camera of a FolixOrderFromFragment map and reacts only to moves that a user gesture
 * started. During such a move, it records the camera target in lastLatitude and lastLongitude,
 * drags the fragment's marker along and reschedules FolixReverseGeocodeTask. That task reads the
 * same two fields, so it always sees the latest position. FolixOrderMapReadyCallback registers
 * this tracker for the three camera events.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

class FolixMapCameraTracker implements com.google.android.gms.maps.GoogleMap.OnCameraMoveListener, com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener,
        com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {
    final FolixOrderFromFragment fragment;
    /**
     * True only between a move started with reason 1 (a gesture) and the next move start with any
     * other reason.
     */
    boolean gestureActive;
    public Handler handler;
    double lastLatitude, lastLongitude;
    Runnable updateTask;

    FolixMapCameraTracker(FolixOrderFromFragment fragment, BusStopClickListener busStopClickListener) {
        this.fragment = fragment;
        this.gestureActive = false;
        // Bound to the looper of the thread that builds the tracker; that is the thread that
        // creates the owning fragment, since the tracker is a field initializer there.
        this.handler = new Handler();
        this.lastLatitude = 0;
        this.lastLongitude = 0;
        this.updateTask = new FolixReverseGeocodeTask(this);
    }

    // Reverse geocodes the last camera position once the camera has rested for 300 ms
    public synchronized void postLocationUpdate() {
        // Removing the pending run before posting debounces moves: moves 100 ms apart keep
        // cancelling each other, and the task runs once, 300 ms after the last one.
        if (handler != null) {
            handler.removeCallbacks(updateTask);
            handler = new Handler();
            handler.postDelayed(updateTask, 300);
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Reason 1 is the gesture reason; animations and programmatic moves clear the flag, so
        // camera moves made by the code do not move the marker.
        if (i != 1) {
            gestureActive = false;
        } else {
            gestureActive = true;
        }
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraMove() {
        if (gestureActive) {
            // The marker follows the centre of the screen, which becomes the position that is
            // later passed to the reverse geocode task.
            LatLng latLng = fragment.map.getCameraPosition().target;
            lastLatitude = latLng.latitude;
            lastLongitude = latLng.longitude;
            if (fragment.marker != null) {
                fragment.marker.setPosition(new LatLng(lastLatitude, lastLongitude));
            }
            postLocationUpdate();
        }
    }
}
