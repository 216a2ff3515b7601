/*
 * Job listener that clears NativeSettingsFragment's refreshScheduled flag on each response item,
 * returning true, and again when the job finishes.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.callbacks.JobListener;
import app.model.Response;

class ResetFlagCallback implements JobListener {
    final NativeSettingsFragment fragment;

    ResetFlagCallback(NativeSettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean onItem(Response response) {
        fragment.refreshScheduled = false;
        return true;
    }

    @Override
    public void onDone() {
        fragment.refreshScheduled = false;
    }
}
