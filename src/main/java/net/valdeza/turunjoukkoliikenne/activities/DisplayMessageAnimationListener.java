/*
 * Drives a message display: the message view becomes visible when its animation starts, and the
 * activity is finished delayMillis after the animation ends.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class DisplayMessageAnimationListener implements Animation.AnimationListener {
    final DisplayMessageActivity activity;
    final int delayMillis;

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Handler binds to the looper of the thread delivering this callback; with delayMillis
        // 3000, the finisher runs three seconds after the end.
        new Handler().postDelayed(new DisplayMessageDelayedFinisher(this), delayMillis);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.message.setVisibility(View.VISIBLE);

    }

    DisplayMessageAnimationListener(DisplayMessageActivity activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }
}
