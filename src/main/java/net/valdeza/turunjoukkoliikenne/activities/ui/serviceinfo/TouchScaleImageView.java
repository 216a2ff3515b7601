/*
 * ImageView that scales its content between 0.9x and 1.4x with a pinch (TouchScaleZoomListener) and
 * scrolls it with a drag (ImageScrollListener).
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchScaleImageView extends AppCompatImageView {
    float scaleFactor = 1.0f;
    float startWidth;
    float startHeight;
    boolean isScaling = false;
    Rect scaleRect = new Rect();
    RectF imageBounds = new RectF();
    Point scrollPosition = new Point();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector scrollDetector;

    public TouchScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new TouchScaleZoomListener(this, null));
        scrollDetector = new GestureDetector(context, new ImageScrollListener(this, null));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imageBounds.set(0, 0, w, h);
        scaleRect.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!isScaling) {
            scrollDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor);
        canvas.translate(-scrollPosition.x, -scrollPosition.y);
        super.onDraw(canvas);
        canvas.restore();
    }
}
