/*
 * Drives the check-mark transition. When the animation starts, it hides the payment progress bar
 * if present and shows the check mark. When it ends, it hands the stored intent to a
 * LocalBroadcastFinishRunnable after delayMs milliseconds.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class TransitionAnimationListener implements Animation.AnimationListener {
    final ProcessingPaymentActivity activity;
    final int delayMs;
    final Intent intent;

    TransitionAnimationListener(ProcessingPaymentActivity processingPaymentActivity, Intent intent, int delayMs) {
        this.activity = processingPaymentActivity;
        this.intent = intent;
        this.delayMs = delayMs;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The no-argument Handler binds to the calling thread's looper, so the runnable runs on
        // the thread that delivered the animation callback.
        new Handler().postDelayed(new LocalBroadcastFinishRunnable(this,intent), delayMs);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        if (activity.paymentProgressBar != null) {
            activity.paymentProgressBar.setVisibility(View.GONE);
        }
        activity.checkMark.setVisibility(View.VISIBLE);
    }



}
