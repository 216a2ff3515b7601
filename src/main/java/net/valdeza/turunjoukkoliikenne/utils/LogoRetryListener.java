/*
 * Receives the results of the online ping that PollingRunnable starts. Each item is handed to the
 * main looper as a ForwardingRunnable, and completion as a SwipeConfirmRunnable, so that work runs
 * on the main thread. When ShopFacade has no context, nothing is posted.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.os.Handler;

import app.ShopFacade;
import app.callbacks.JobListener;
import app.model.Response;

class LogoRetryListener implements JobListener {
    final PollingRunnable owner;

    @Override
    public boolean onItem(Response item) {
        Context context = ShopFacade.getInstance().getContext();
        if (context != null) {
            (new Handler(context.getMainLooper())).post(
                    new ForwardingRunnable(this));
        }

        return true;
    }

    @Override
    public void onDone() {
        Context context = ShopFacade.getInstance().getContext();
        if (context != null) {
            (new Handler(context.getMainLooper())).post(
                    new SwipeConfirmRunnable(this));
        }

    }

    LogoRetryListener(PollingRunnable pollingRunnable) {
        this.owner = pollingRunnable;
    }

}
