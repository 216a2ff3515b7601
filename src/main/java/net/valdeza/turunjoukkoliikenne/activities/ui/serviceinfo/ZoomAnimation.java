/*
 * Animates a TouchImageView's zoom toward a target scale over about 500 ms, reposting itself each
 * animation frame. The constructor puts the view in state 5, records start zoom and time, turns
 * the touch point into a bitmap-space focus, and sets the focus's end position to the view centre.
 * Each run scales to the interpolated zoom, slides the focus toward the centre, clamps with
 * fixScaleTrans and applies the matrix; state returns to 1 when finished or when the drawable is
 * gone.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import shared.support.view.helpers.DebugUtils;

class ZoomAnimation implements Runnable {
    private long startTime;
    private float startZoom;
    private float targetZoom;
    private float focusX;
    private float focusY;
    private boolean scaleOnly;
    private PointF startTranslate;
    private PointF endTranslate;
    final TouchImageView view;
    private AccelerateDecelerateInterpolator interpolator;

    @Override
    public void run() {
        if (this.view.getDrawable() == null) {
            TouchImageView.setState(this.view, 1);
            return;
        }
        // Progress is elapsed milliseconds over 500, capped at 1; e.g. 250 ms gives 0.5, and 500
        // ms or more gives 1, which ends the animation.
        float timeElapsed = Math.min(1.0f, (float) (System.currentTimeMillis() - this.startTime) / 500.0f);
        float interpolatedProgress = this.interpolator.getInterpolation(timeElapsed);
        double currentZoom = DebugUtils.lerp(this.targetZoom, this.startZoom, interpolatedProgress, this.startZoom);
        // scaleImage takes a factor relative to the current zoom, so the desired absolute zoom is
        // divided by it; e.g. current 2.0 and desired 2.5 give 1.25.
        double scaleRatio = currentZoom / (double) this.view.currentZoom;
        this.view.scaleImage(scaleRatio, this.focusX, this.focusY, this.scaleOnly);
        float translateX = DebugUtils.lerp(this.endTranslate.x, this.startTranslate.x, interpolatedProgress, this.startTranslate.x);
        float translateY = DebugUtils.lerp(this.endTranslate.y, this.startTranslate.y, interpolatedProgress, this.startTranslate.y);
        // Where the focus point now sits on screen after scaling; translating by the difference to
        // the interpolated position moves the focus from its start spot to the view centre.
        PointF currentTranslate = TouchImageView.transformCoordBitmapToTouch(this.view, this.focusX, this.focusY);
        this.view.matrix.postTranslate(translateX - currentTranslate.x, translateY - currentTranslate.y);
        this.view.fixScaleTrans();
        this.view.setImageMatrix(this.view.matrix);
        if (this.view.touchImageViewListener != null) {
            this.view.touchImageViewListener.onMove();
        }

        // A progress of exactly 1 stops the reposting and returns the view to state 1.
        if (interpolatedProgress < 1.0f) {
            this.view.postOnAnimation(this);
        } else {
            TouchImageView.setState(this.view, 1);
        }
    }

    ZoomAnimation(TouchImageView touchImageView, float targetZoom, float touchX, float touchY, boolean scaleOnly) {
        super();
        this.view = touchImageView;
        this.interpolator = new AccelerateDecelerateInterpolator();
        TouchImageView.setState(this.view, 5);
        this.startTime = System.currentTimeMillis();
        this.startZoom = this.view.currentZoom;
        this.targetZoom = targetZoom;
        this.scaleOnly = scaleOnly;
        // The focus is kept in bitmap coordinates so it names the same image point through every
        // scale step.
        PointF pointF = this.view.transformCoordTouchToBitmap(touchX, touchY, false);
        this.focusX = pointF.x;
        this.focusY = pointF.y;
        this.startTranslate = TouchImageView.transformCoordBitmapToTouch(this.view, this.focusX, this.focusY);
        this.endTranslate = new PointF(this.view.viewWidth / 2, this.view.viewHeight / 2);
    }
}
