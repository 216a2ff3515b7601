/*
 * Delayed task that finishes the DisplayMessageActivity reached through the animation listener's
 * activity field, once the posted delay has elapsed.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class DisplayMessageDelayedFinisher implements Runnable {

    @Override
    public void run() {
        animationListener.activity.finish();
    }

    DisplayMessageDelayedFinisher(DisplayMessageAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    final DisplayMessageAnimationListener animationListener;
}
