/*
 * Double-tap handler for ImageZoomActivity that toggles its image view between zoom 1 and zoom 2,
 * keeping the last handled time in the activity's lastTapTime field; every callback returns false.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureListener subclass for handling double tap events.
 */
class DoubleTapZoomListener implements GestureDetector.OnDoubleTapListener {

    final ImageZoomActivity activity;

    DoubleTapZoomListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Ignore double-tap events that come within 500 ms of the last handled one
        final long timestamp = System.currentTimeMillis();
        // onDoubleTapEvent fires for each event inside one double tap, so this gate lets a gesture
        // toggle only once; Math.abs also lets through a time more than 500 ms before lastTapTime.
        if (Math.abs(timestamp - activity.lastTapTime) > 500) {
            activity.lastTapTime = timestamp;
            // Example: zoom 1.0 or 0.8 goes to 2.0, while zoom 1.5 or 2.0 goes back to 1.0.
            if (activity.imageView.getCurrentZoom() > 1.0) {
                activity.imageView.setZoom(1.0F);
            } else {
                activity.imageView.setZoom(2.0F);
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
