/*
 * Animation listener that calls setVisibility(VISIBLE) on holder.v each time the animation
 * repeats; start and end do nothing.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.view.View;
import android.view.animation.Animation;

class VisibilityListener implements Animation.AnimationListener {

	final LoadingAnimator holder;

	VisibilityListener(LoadingAnimator h) {
		holder = h;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {		
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
		holder.v.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
