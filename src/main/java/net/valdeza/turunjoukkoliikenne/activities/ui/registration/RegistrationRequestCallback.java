/*
 * Listener that RegistrationLoginTask passes to ShopFacade.pingOnline. Both callbacks mark the
 * task done and not running. Then, only while the fragment still has an activity, each posts UI
 * work to that activity's main looper: onItem shows the no-network error, and onDone posts a
 * StateRefreshTask.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.os.Handler;

import app.callbacks.JobListener;
import app.model.Response;

class RegistrationRequestCallback implements JobListener {
    final RegistrationLoginTask task;

    RegistrationRequestCallback(RegistrationLoginTask task) {
        this.task = task;
    }

    @Override
    public boolean onItem(Response item) {
        this.task.done = true;
        RegistrationLoginTask registrationLoginTask = this.task;
        registrationLoginTask.running = false;
        // The post is skipped when the fragment has no activity, so no UI work is queued for a
        // detached fragment.
        if (registrationLoginTask.owner.getActivity() != null) {
            new Handler(this.task.owner.getActivity().getMainLooper()).post(new Runnable() {
                public void run() {
                    RegistrationProgressFragment.showNoNetworkError(RegistrationRequestCallback.this.task.owner);
                }
            });
        }
        return true;
    }

    @Override
    public void onDone() {
        this.task.done = true;
        RegistrationLoginTask registrationLoginTask = this.task;
        registrationLoginTask.running = false;
        if (registrationLoginTask.owner.getActivity() != null) {
            new Handler(this.task.owner.getActivity().getMainLooper()).post(new StateRefreshTask(this));
        }
    }
}
