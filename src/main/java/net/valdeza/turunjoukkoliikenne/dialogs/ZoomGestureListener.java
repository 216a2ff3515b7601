/*
 * Toggles the zoom dialog's image between 1x and 2x on double tap.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.TouchImageView;

class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    final ImageZoomDialog owner;

    ZoomGestureListener(ImageZoomDialog self) {
        this.owner = self;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // GestureDetector calls onDoubleTapEvent for each event of the second tap, so the gate
        // lets one gesture toggle only once. For example, a tap at 1000 toggles, 1300 is ignored,
        // and 1600 toggles again.
        long curTime = System.currentTimeMillis();
        // Ignore repeated events within 500 ms
        if (Math.abs(curTime - owner.timestamp) > 500L) {
            owner.timestamp = curTime;
            // Any zoom above 1 resets to 1; otherwise the image zooms to 2.
            if (owner.zoomImage.getCurrentZoom() > 1) {
                owner.zoomImage.setZoom(1);
            }
            else {
                owner.zoomImage.setZoom(2);
            }
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
