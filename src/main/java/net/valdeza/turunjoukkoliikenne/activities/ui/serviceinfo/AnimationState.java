package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.widget.ImageView;

/**
 * <p>Holds a zoom level, a point and a scale type of a TouchImageView.
 * </p>
 */
class AnimationState {

    float startZoom;
    float startX;
    float startY;
    ImageView.ScaleType startScaleType;

    AnimationState(TouchImageView imageView, float startZoom, float startX, float startY, ImageView.ScaleType startScaleType) {
        this.startZoom = startZoom;
        this.startX = startX;
        this.startY = startY;
        this.startScaleType = startScaleType;
    }
}
