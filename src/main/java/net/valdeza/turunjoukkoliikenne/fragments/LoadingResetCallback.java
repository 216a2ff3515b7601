/*
 * Job listener that clears the web shop fragment's delayScheduled flag on each response item,
 * returning true, and again when the job completes.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.callbacks.JobListener;
import app.model.Response;

class LoadingResetCallback implements JobListener {
    final WebShopFragment fragment;

    LoadingResetCallback(WebShopFragment f) {
        fragment = f;
    }

    @Override
    public boolean onItem(Response response) {
        fragment.delayScheduled = false;
        return true;
    }

    @Override
    public void onDone() {
        fragment.delayScheduled = false;
    }
}
