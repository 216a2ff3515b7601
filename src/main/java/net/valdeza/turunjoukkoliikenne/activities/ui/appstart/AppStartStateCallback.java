/*
 * Set as listener of the view model's PollingRunnable; success passes 2 and failure passes 1 to
 * the navigation state.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import net.valdeza.turunjoukkoliikenne.utils.BiometricResultListener;

class AppStartStateCallback implements BiometricResultListener {

    final AppStartViewModel viewModel;

    AppStartStateCallback(final AppStartViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess() {
        viewModel.getNavigationState().setValue(2);
    }

    @Override
    public void onFailure() {
        viewModel.getNavigationState().setValue(1);
    }

}
