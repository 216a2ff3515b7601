/*
 * Runnable that, when the callback reached through the given request callback is set, asks that
 * callback's activity to have the view model resend the consumer information.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class StateRefreshTask implements Runnable {
    public final RegistrationRequestCallback state;

    public StateRefreshTask(RegistrationRequestCallback state){

        this.state = state;
    }

    @Override
    public void run() {
        if (this.state.task.owner.callback != null) {
            RegistrationActivity.refreshViewModel(this.state.task.owner.callback.activity);
        }

    }
}
