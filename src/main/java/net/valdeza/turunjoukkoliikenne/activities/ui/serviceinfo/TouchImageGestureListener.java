/*
 * Maps GestureDetector gestures to TouchImageView actions. Single taps and double-tap events go to
 * the view's doubleTapListener when set; otherwise a single tap becomes performClick, and a long
 * press always becomes performLongClick. A fling cancels any running FlingAnimation and posts a
 * new one from the fling velocity. A double tap, when zoom is enabled, animates zoom toward the
 * tap point.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    TouchImageGestureListener(TouchImageView touchImageView, Placeholder gestureCallback) {
        super();
        this.view = touchImageView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.view.doubleTapListener != null) {
            return this.view.doubleTapListener.onSingleTapConfirmed(e);
        }
        return this.view.performClick();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        this.view.performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.view.fling != null) {
            FlingAnimation fling = this.view.fling;
            if (fling.scroller != null) {
                // stop the running fling before starting a new one
                TouchImageView.setState(fling.view, 1);
                fling.scroller.scroller.forceFinished(true);
            }
        }
        // Stored on the view so the next onFling can find and stop it.
        this.view.fling = new FlingAnimation(this.view, (int)velocityX, (int)velocityY);
        this.view.postOnAnimation(this.view.fling);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // With zoom disabled, doubleTapListener is not consulted either.
        if (!this.view.isZoomEnabled()) {
            return false;
        }
        boolean handled = false;
        if (this.view.doubleTapListener != null) {
            handled = this.view.doubleTapListener.onDoubleTap(e);
        }
        // Zoom animates only in state 1: at minScale the target is doubleTapScale, at any other
        // zoom it returns to minScale.
        if (this.view.state == 1) {
            float targetZoom = this.view.currentZoom == this.view.minScale ? this.view.doubleTapScale : this.view.minScale;
            ZoomAnimation zoomAnimation = new ZoomAnimation(this.view, targetZoom, e.getX(), e.getY(), false);
            this.view.postOnAnimation(zoomAnimation);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (this.view.doubleTapListener != null) {
            return this.view.doubleTapListener.onDoubleTapEvent(e);
        }
        return false;
    }
}
