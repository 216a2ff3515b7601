package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that drags a TouchImageView through its integer state field. Each event first
 * goes to the view's gesture and scale detectors. In states 1, 2 or 4 it then passes a
 * down/move/up drag step that translates the matrix, while state 3, which ZoomScaleListener sets
 * during a pinch, skips that step.
 */
class TouchImageListener implements View.OnTouchListener {
    final TouchImageView imageView;

    private PointF lastPoint;

    TouchImageListener(TouchImageView imageView, Placeholder tracker) {
        this.imageView = imageView;
        lastPoint = new PointF();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With no drawable there is nothing to move, so the state goes to 1 and the event is not
        // consumed.
        if (this.imageView.getDrawable() == null) {
            TouchImageView.setState(this.imageView, 1);
            return false;
        }

        imageView.gestureDetector.onTouchEvent(event);
        imageView.scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        if (this.imageView.state == 1 || this.imageView.state == 2 || this.imageView.state == 4) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(curr);
                    // Stop a running fling
                    if (imageView.fling != null && imageView.fling.scroller != null) {
                        TouchImageView.setState(imageView.fling.view, 1);
                        imageView.fling.scroller.scroller.forceFinished(true);
                    }
                    TouchImageView.setState(this.imageView, 2);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.imageView.state == 2) {
                        float deltaX = curr.x - lastPoint.x;
                        float deltaY = curr.y - lastPoint.y;
                        // No dragging along an axis where the image fits into the view
                        float fixTransX = imageView.getImageWidth() <= this.imageView.viewWidth ? 0.0F : deltaX;
                        float fixTransY = imageView.getImageHeight() <= this.imageView.viewHeight ? 0.0F : deltaY;
                        this.imageView.matrix.postTranslate(fixTransX, fixTransY);
                        imageView.fixTrans();
                        // Storing the point makes each move relative to the previous event rather
                        // than to the touch-down.
                        lastPoint.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    TouchImageView.setState(this.imageView, 1);
                    break;
            }
        }

        imageView.setImageMatrix(this.imageView.matrix);

        // User-defined OnTouchListener
        if (imageView.userTouchListener != null) {
            imageView.userTouchListener.onTouch(v, event);
        }

        // Move listener is set: TouchImageView dragged by user.
        if (imageView.touchImageViewListener != null) {
            imageView.touchImageViewListener.onMove();
        }

        // indicate event was handled
        return true;
    }
}
