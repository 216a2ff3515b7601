/*
 * Handles pinch gestures for a TouchScaleImageView by writing zoom state straight into that view's
 * fields. onScaleBegin and onScaleEnd set and clear the view's isScaling flag around each gesture,
 * and onScale updates scaleFactor and scaleRect, then asks the view to redraw.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.ScaleGestureDetector;

class TouchScaleZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchScaleImageView view;

    TouchScaleZoomListener(TouchScaleImageView view, Placeholder placeholder) {

        this.view = view;

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The view size is captured as the baseline only while scaleFactor is exactly 1.0.
        if (view.scaleFactor == 1.0) {
            view.startWidth = view.getWidth();
            view.startHeight = view.getHeight();
        }
        view.scaleFactor *= detector.getScaleFactor();
        // Keeps the cumulative factor between 0.9 and 1.4; for example 1.2 times a step of 1.3
        // gives 1.56, which becomes 1.4.
        view.scaleFactor = Math.max(0.9f, Math.min(view.scaleFactor, 1.4f));
        float f1 = view.scaleRect.centerX();
        float f2 = view.scaleRect.centerY();
        if (view.imageBounds.contains(detector.getFocusX(), detector.getFocusY())) {
            f1 = detector.getFocusX();
            f2 = detector.getFocusY();
        }

        // With startWidth 1000 and factor 1.25 this gives 1000 - 800 = 200, which becomes
        // scaleRect's right edge.
        f1 = view.startWidth - (view.startWidth / view.scaleFactor);
        f2 = view.startHeight - (view.startHeight / view.scaleFactor);

        view.scaleRect.set(view.scaleRect.left, view.scaleRect.top, (int) f1, (int) f2);
        view.invalidate();
        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.isScaling = true;
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.isScaling = false;
        super.onScaleEnd(detector);
    }
}
