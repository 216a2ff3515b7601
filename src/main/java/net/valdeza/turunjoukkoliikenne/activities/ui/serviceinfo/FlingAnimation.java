/*
 * Drives a fling of a TouchImageView with an OverScroller, one step per animation frame. The
 * constructor sets state 4, reads the current translation from the image matrix, limits the range
 * so the image edges cannot pass the view edges, and starts the fling. run moves the matrix by the
 * scroller's advance since the last frame, clamps with fixTrans and reposts itself; when the
 * scroller finishes it clears scroller, which TouchImageGestureListener checks before cancelling a
 * fling.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

class FlingAnimation implements Runnable {
    ScrollerHolder scroller;
    int startX;
    int startY;
    final TouchImageView view;

    FlingAnimation(TouchImageView touchImageView, int velocityX, int velocityY) {
        super();
        this.view = touchImageView;
        TouchImageView.setState(touchImageView, 4);
        this.scroller = new ScrollerHolder(touchImageView, touchImageView.getContext());
        touchImageView.matrix.getValues(touchImageView.matrixValues);
        // Indices 2 and 5 of a 3x3 Android Matrix value array are the X and Y translation in view
        // pixels.
        int x = (int)touchImageView.matrixValues[2];
        int y = (int)touchImageView.matrixValues[5];
        if (touchImageView.rotateImageToFitScreen && touchImageView.orientationMismatch(touchImageView.getDrawable())) {
            x = (int)((float)x - touchImageView.getImageWidth());
        }
        int minX;
        int maxX;
        // A wider image may scroll from viewWidth - imageWidth up to 0; e.g. view 1080 and image
        // 1500 give -420 to 0. A narrower image gets min = max = x, so it cannot move that way;
        // height follows the same rule.
        if (touchImageView.getImageWidth() > touchImageView.viewWidth) {
            minX = touchImageView.viewWidth - (int)touchImageView.getImageWidth();
            maxX = 0;
        } else {
            minX = x;
            maxX = minX;
        }
        int minY;
        int maxY;
        if (touchImageView.getImageHeight() > touchImageView.viewHeight) {
            minY = touchImageView.viewHeight - (int)touchImageView.getImageHeight();
            maxY = 0;
        } else {
            minY = y;
            maxY = minY;
        }
        this.scroller.scroller.fling(x, y, velocityX, velocityY, minX, maxX, minY, maxY);
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void run() {
        if (this.view.touchImageViewListener != null) {
            this.view.touchImageViewListener.onMove();
        }
        // A finished scroller is dropped and the runnable is not reposted, which ends the fling.
        if (this.scroller.scroller.isFinished()) {
            this.scroller = null;
            return;
        }
        boolean more = this.scroller.scroller.computeScrollOffset();
        if (more) {
            int currX = this.scroller.scroller.getCurrX();
            int currY = this.scroller.scroller.getCurrY();
            // postTranslate adds to the matrix, so only the change since the previous frame is
            // applied; startX and startY then hold the last position.
            int deltaX = currX - this.startX;
            int deltaY = currY - this.startY;
            this.startX = currX;
            this.startY = currY;
            this.view.matrix.postTranslate(deltaX, deltaY);
            this.view.fixTrans();
            this.view.setImageMatrix(this.view.matrix);
            this.view.postOnAnimation(this);
        }
    }
}
