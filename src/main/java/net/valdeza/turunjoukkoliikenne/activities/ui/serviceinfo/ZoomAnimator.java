/*
 * Animates a TouchImageView from its current zoom and center to a target zoom and center over a
 * duration given in milliseconds. The constructor records the start zoom, center and time and sets
 * the view's state to 5. Each run applies an interpolated zoom and center through setZoom and
 * posts itself again for the next animation frame until progress reaches 1. It then sets state 1
 * and calls the optional listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import shared.support.view.helpers.DebugUtils;

class ZoomAnimator implements Runnable
 {
    final TouchImageView touchImageView;
     private final int duration;
     private PointF endPoint;
     private long startTime;
     private PointF startPoint;
     private float startZoom;
     private float targetZoom;
     private LinearInterpolator interpolator;
     private SelectionCallback listener;

     @Override
     public void run() {
         // Progress is elapsed time divided by duration, capped at 1. With a duration of 300 ms,
         // 150 ms elapsed gives 0.5, and any frame at or after 300 ms gives 1.
         final float t = Math.min(1.0f, (System.currentTimeMillis() - this.startTime) / (float)this.duration);
         final float interpolate = this.interpolator.getInterpolation(t);
         float lerp = DebugUtils.lerp(this.targetZoom, startZoom, interpolate, this.startZoom);
         float lerp2 = DebugUtils.lerp(endPoint.x, startPoint.x, interpolate, this.startPoint.x);
         float lerp3 = DebugUtils.lerp(endPoint.y, startPoint.y, interpolate, this.startPoint.y);
         this.touchImageView.setZoom(lerp, lerp2, lerp3);
         // LinearInterpolator returns its input unchanged, so the loop ends on the first frame at
         // or after the duration.
         if (interpolate < 1.0f) {
             this.touchImageView.postOnAnimation(this);
         }
         else {
             TouchImageView.setState(touchImageView, 1);
             if (listener != null) {
                 listener.onSelected();
             }
         }
     }

     ZoomAnimator(final TouchImageView view, final float targetZoom, final PointF endPoint, final int duration) {
         this.interpolator = new LinearInterpolator();
         this.touchImageView = view;
         TouchImageView.setState(view, 5);
         this.startTime = System.currentTimeMillis();
         this.startZoom = view.currentZoom;
         this.targetZoom = targetZoom;
         this.duration = duration;
         this.startPoint = view.getCenterPoint();
         this.endPoint = endPoint;
     }

     void setListener(final SelectionCallback listener) {
         this.listener = listener;
     }

 }
