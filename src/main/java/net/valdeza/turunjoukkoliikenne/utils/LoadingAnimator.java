/*
 * Plays a repeating set of fade and alpha animations on one ImageView as a loading indicator and
 * announces the start and end to accessibility services. The running flag makes start and stop
 * idempotent: a second start does nothing until stop hides the view and clears the animation. Any
 * exception in either method is swallowed.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.payiq.otksamara.R;

public class LoadingAnimator {
    ImageView v;
    private Context context;
    private Animation animationFade;
    private Animation animationAlpha;
    private boolean running = false;

    public LoadingAnimator(Context ctx, ImageView view) {
        context = ctx;
        v = view;
        AnimationUtils.loadAnimation(ctx, R.anim.fade);
        // Loaded once here; every start reuses these same Animation objects.
        animationFade = AnimationUtils.loadAnimation(context, R.anim.fade_from_alpha1to0);
        animationAlpha = AnimationUtils.loadAnimation(context, R.anim.alpha_1);
    }

    public void start() {
        try {
            if (!running) {
                // true makes the set share one interpolator with its child animations.
                AnimationSet anim_set = new AnimationSet(true);

                animationFade.setRepeatCount(Animation.INFINITE);
                animationAlpha.setRepeatCount(Animation.INFINITE);
                animationFade.setRepeatMode(Animation.INFINITE);
                animationAlpha.setRepeatMode(Animation.INFINITE);

                anim_set.addAnimation(animationFade);
                anim_set.addAnimation(animationAlpha);

                anim_set.setRepeatMode(Animation.INFINITE);
                anim_set.setRepeatCount(Animation.INFINITE);
                anim_set.setAnimationListener(new VisibilityListener(this));
                // Set before the animation starts, so a repeated start is ignored.
                running = true;
                v.announceForAccessibility(context.getResources().getString(R.string.app_loading));
                v.startAnimation(anim_set);
            }
        }catch (Exception e) {e.getMessage();};
    }

    public void stop() {
        try {
            if (running) {
                // GONE removes the view from layout as well as hiding it.
                v.setVisibility(View.GONE);
                v.clearAnimation();
                v.announceForAccessibility(context.getResources().getString(R.string.accessibility_loading_complete));

                running = false;
            }
        }catch (Exception e) {e.getMessage();}
    }
}
