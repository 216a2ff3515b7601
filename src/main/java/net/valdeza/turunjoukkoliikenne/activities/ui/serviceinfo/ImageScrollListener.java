/*
 * Scroll handler that shifts the view's scrollPosition by each scroll step and redraws it; the
 * Placeholder argument is not stored.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureListener subclass for handling scrolling.
 */
class ImageScrollListener extends GestureDetector.SimpleOnGestureListener {

    final TouchScaleImageView view;

    ImageScrollListener(TouchScaleImageView view, Placeholder placeholder) {
        super();
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // The distances are cast to int, truncating toward zero: dx 3.7 moves 3 and dx -0.9 moves
        // 0.
        view.scrollPosition.offset((int) dx, (int) dy);
        view.invalidate();
        return true;
    }
}
