package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.ScaleGestureDetector;

/**
 * Pinch-zoom listener for TouchImageView that sets state 3 while a pinch runs, forwards each scale
 * step to scaleImage around the gesture focus, and sets state 1 at the end.
 */
class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView imageView;

    ZoomScaleListener(TouchImageView imageView, Placeholder listener) {
        super();
        this.imageView = imageView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        TouchImageView.setState(this.imageView, 3);
        // Returning true accepts the gesture, so onScale and onScaleEnd follow.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageView.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);

        // Move listener is set: TouchImageView pinch zoomed by user.
        if (imageView.touchImageViewListener != null) {
            imageView.touchImageViewListener.onMove();
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        TouchImageView.setState(this.imageView, 1);
        boolean animateToZoomBoundary = false;
        float currentZoom = imageView.currentZoom;
        // A pinch can leave the zoom outside the limits, and it is then animated back to the
        // nearest limit around the view's centre; e.g. with maxScale 3, a final zoom of 3.4
        // animates to 3, while a zoom inside the range starts no animation.
        if (imageView.currentZoom > imageView.maxScale) {
            animateToZoomBoundary = true;
            currentZoom = imageView.maxScale;
        } else if (imageView.currentZoom < imageView.minScale) {
            animateToZoomBoundary = true;
            currentZoom = imageView.minScale;
        }

        if (animateToZoomBoundary) {
            ZoomAnimation zoomAnimation = new ZoomAnimation(imageView, currentZoom, this.imageView.viewWidth / 2, this.imageView.viewHeight / 2, true);
            // postOnAnimation runs the animation on the next display frame.
            this.imageView.postOnAnimation(zoomAnimation);
        }
    }
}
