package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView imageView;

    ZoomScaleListener(TouchImageView imageView, MapCameraTracker listener) {
        super();
        this.imageView = imageView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        TouchImageView.setState(this.imageView, 3);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageView.scaleAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);

        // Move listener is set: TouchImageView pinch zoomed by user.
        if (imageView.moveListener != null) {
            imageView.moveListener.onChanged();
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        TouchImageView.setState(this.imageView, 1);
        boolean animateToZoomBoundary = false;
        float currentZoom = imageView.currentZoom;
        if (imageView.currentZoom > imageView.maxZoom) {
            animateToZoomBoundary = true;
            currentZoom = imageView.maxZoom;
        } else if (imageView.currentZoom < imageView.minZoom) {
            animateToZoomBoundary = true;
            currentZoom = imageView.minZoom;
        }

        if (animateToZoomBoundary) {
            ZoomAnimation zoomAnimation = new ZoomAnimation(imageView, currentZoom, this.imageView.viewWidth / 2, this.imageView.viewHeight / 2, true);
            this.imageView.postOnAnimation(zoomAnimation);
        }
    }
}
