/*
 * ImageView that can be zoomed with pinch and double tap and panned with drag and fling. The image
 * is fitted into the view at zoom 1; the image matrix carries zoom and translation. The gesture
 * work is done by TouchImageListener, ZoomScaleListener, TouchImageGestureListener, ZoomAnimation
 * and FlingAnimation. state: 1 none, 2 drag, 3 pinch zoom, 4 fling, 5 animated zoom.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    interface OnTouchImageViewListener {
        void onMove();
    }

    float currentZoom = 1.0f;
    float minScale = 1.0f;
    float maxScale = 3.0f;
    // pinch zoom may go this far past the limits before it springs back
    private float superMinScale = 0.75f * minScale;
    private float superMaxScale = 1.25f * maxScale;
    float doubleTapScale = 3.0f;
    Matrix matrix = new Matrix();
    float[] matrixValues = new float[9];
    int state = 1;
    int viewWidth;
    int viewHeight;
    private float matchViewWidth;
    private float matchViewHeight;
    boolean rotateImageToFitScreen = false;
    /** A zoom asked for before the view had its size; applied once it has. */
    private AnimationState pendingZoom;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    FlingAnimation fling;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    View.OnTouchListener userTouchListener;
    OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, null));
        gestureDetector = new GestureDetector(context, new TouchImageGestureListener(this, null));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        super.setOnTouchListener(new TouchImageListener(this, null));
    }

    static void setState(TouchImageView view, int state) {
        view.state = state;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    boolean isZoomEnabled() {
        return true;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    float getImageWidth() {
        return matchViewWidth * currentZoom;
    }

    float getImageHeight() {
        return matchViewHeight * currentZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix != null) {
            fitImageToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
        if (pendingZoom != null) {
            AnimationState zoom = pendingZoom;
            pendingZoom = null;
            setZoom(zoom.startZoom, zoom.startX, zoom.startY);
        }
    }

    /** Scales the image to fit the view, centred, at zoom 1. */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        matchViewWidth = drawable.getIntrinsicWidth() * scale;
        matchViewHeight = drawable.getIntrinsicHeight() * scale;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        currentZoom = 1.0f;
        setImageMatrix(matrix);
    }

    public void setZoom(float scale) {
        setZoom(scale, 0.5f, 0.5f);
    }

    /**
     * Zooms to scale with the image point (focusX, focusY), given as fractions of the image size,
     * in the middle of the view.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        if (viewWidth == 0 || viewHeight == 0) {
            pendingZoom = new AnimationState(this, scale, focusX, focusY, getScaleType());
            return;
        }
        fitImageToView();
        scaleImage(scale, viewWidth / 2f, viewHeight / 2f, true);
        matrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = -(focusX * getImageWidth() - viewWidth * 0.5f);
        matrixValues[Matrix.MTRANS_Y] = -(focusY * getImageHeight() - viewHeight * 0.5f);
        matrix.setValues(matrixValues);
        fixScaleTrans();
        setImageMatrix(matrix);
    }

    /** The image point in the middle of the view, as fractions of the image size. */
    PointF getCenterPoint() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new PointF(0.5f, 0.5f);
        }
        PointF point = transformCoordTouchToBitmap(viewWidth / 2f, viewHeight / 2f, true);
        point.x /= drawable.getIntrinsicWidth();
        point.y /= drawable.getIntrinsicHeight();
        return point;
    }

    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        float lowerScale = stretchImageToSuper ? superMinScale : minScale;
        float upperScale = stretchImageToSuper ? superMaxScale : maxScale;
        float origScale = currentZoom;
        currentZoom *= deltaScale;
        if (currentZoom > upperScale) {
            currentZoom = upperScale;
        } else if (currentZoom < lowerScale) {
            currentZoom = lowerScale;
        }
        float delta = currentZoom / origScale;
        matrix.postScale(delta, delta, focusX, focusY);
        fixScaleTrans();
    }

    /** Moves the image back so that no gap shows at an edge where the image is larger than the view. */
    void fixTrans() {
        matrix.getValues(matrixValues);
        float fixTransX = getFixTrans(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixTransY = getFixTrans(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    private static float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans = contentSize <= viewSize ? 0 : viewSize - contentSize;
        float maxTrans = contentSize <= viewSize ? viewSize - contentSize : 0;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    /** fixTrans, then centres the image along an axis where it is smaller than the view. */
    void fixScaleTrans() {
        fixTrans();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(matrixValues);
    }

    boolean orientationMismatch(Drawable drawable) {
        return drawable != null
                && (viewWidth > viewHeight) != (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight());
    }

    /** View coordinates to drawable pixel coordinates, optionally clipped to the drawable. */
    PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        matrix.getValues(matrixValues);
        if (drawable == null || getImageWidth() == 0 || getImageHeight() == 0) {
            return new PointF(x, y);
        }
        float origW = drawable.getIntrinsicWidth();
        float origH = drawable.getIntrinsicHeight();
        float finalX = (x - matrixValues[Matrix.MTRANS_X]) * origW / getImageWidth();
        float finalY = (y - matrixValues[Matrix.MTRANS_Y]) * origH / getImageHeight();
        if (clipToBitmap) {
            finalX = Math.min(Math.max(finalX, 0), origW);
            finalY = Math.min(Math.max(finalY, 0), origH);
        }
        return new PointF(finalX, finalY);
    }

    /** Drawable pixel coordinates to view coordinates. */
    static PointF transformCoordBitmapToTouch(TouchImageView view, float bx, float by) {
        Drawable drawable = view.getDrawable();
        view.matrix.getValues(view.matrixValues);
        if (drawable == null) {
            return new PointF(bx, by);
        }
        float px = bx / drawable.getIntrinsicWidth();
        float py = by / drawable.getIntrinsicHeight();
        return new PointF(view.matrixValues[Matrix.MTRANS_X] + view.getImageWidth() * px,
                view.matrixValues[Matrix.MTRANS_Y] + view.getImageHeight() * py);
    }
}
