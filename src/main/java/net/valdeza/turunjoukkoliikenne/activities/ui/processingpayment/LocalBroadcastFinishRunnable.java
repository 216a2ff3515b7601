/*
 * Runnable that sends its intent as a local broadcast through the context taken from ShopFacade,
 * then finishes the activity held by the animation listener. The broadcast goes out before
 * finish(), so receivers inside the app get the purchase result as this screen closes.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.content.Intent;

import app.ShopFacade;

public final class LocalBroadcastFinishRunnable implements Runnable {
    public final Intent intent;
        public final TransitionAnimationListener listener;

    public LocalBroadcastFinishRunnable(final TransitionAnimationListener listener,
                                        final Intent intent) {
            this.listener = listener;
            this.intent = intent;
        }

        @Override
        public final void run() {
            final TransitionAnimationListener listenerRef = listener;
            final Intent intentRef = intent;
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext())
                    .sendBroadcast(intentRef);
            listenerRef.activity.finish();
        }
}
