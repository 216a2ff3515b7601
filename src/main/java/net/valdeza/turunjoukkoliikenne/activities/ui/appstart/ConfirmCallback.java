/*
 * Condition whose check has a side effect: each call to isEnabled resets the shared
 * AppStartViewModel to its start state, then reports true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.callbacks.Condition;

public final class ConfirmCallback implements Condition {
    public final AppStartViewModel viewModel;

    public ConfirmCallback(AppStartViewModel appStartActivityViewModel) {
        this.viewModel = appStartActivityViewModel;
    }

    @Override
    public final boolean isEnabled() {
        this.viewModel.resetToStart();
        return true;
    }
}
