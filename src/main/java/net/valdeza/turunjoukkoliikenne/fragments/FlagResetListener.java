/*
 * Job listener that clears the owning VirtualUserSettingsFragment's retryScheduled flag on each
 * item and again when the job finishes; onItem returns true for every response.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.callbacks.JobListener;
import app.model.Response;

class FlagResetListener implements JobListener {
    final VirtualUserSettingsFragment fragment;

    FlagResetListener(VirtualUserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.callbacks.JobListener
    public boolean onItem(Response response) {
        this.fragment.retryScheduled = false;
        return true;
    }

    @Override // app.callbacks.JobListener
    public void onDone() {
        this.fragment.retryScheduled = false;
    }
}
