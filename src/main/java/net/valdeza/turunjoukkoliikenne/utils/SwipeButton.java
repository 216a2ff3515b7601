/*
 * Seek bar used as a swipe-to-confirm control. Drags must begin on the thumb, and
 * SwipeSeekBarListener calls notifyListener, which invokes the Callback's onDone, once the user
 * pushes the thumb near the end.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SwipeButton extends AppCompatSeekBar {
  /**
   * Captured in setThumb; onTouchEvent reads its bounds, so a thumb must be set before touches
   * arrive.
   */
  private Drawable thumb;
  private Callback listener;

  static void notifyListener(SwipeButton button) {
    // Throws if no listener was registered through setSwipeButtonListener.
    button.listener.onDone();
  }

  public SwipeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setOnSeekBarChangeListener(new SwipeSeekBarListener(this, null));
    this.setProgress(0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // a drag may only start on the thumb
    if (event.getAction() == MotionEvent.ACTION_DOWN && !thumb.getBounds().contains((int) event.getX(), (int) event.getY()))
      return false;

    super.onTouchEvent(event);
    return true;
  }

  public void setSwipeButtonListener(Callback listener) {
    this.listener = listener;
  }

  @Override
  public void setThumb(Drawable thumb) {
    super.setThumb(thumb);
    this.thumb = thumb;
  }
}
