/*
 * Runnable posted by scheduleRetry. Each run counts one attempt in the view model's retryCount,
 * marks it as loading and starts a new RequestTask whose result goes to AlertsLoadCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.utils.RequestTask;

class AlertsRetryTask implements Runnable {
    final ServiceInfoViewModel viewModel;

    AlertsRetryTask(ServiceInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        final int retry = viewModel.retryCount;
        viewModel.retryCount++;
        viewModel.getLoadingState().setValue(true);
        RequestTask loadTask = new RequestTask(ShopFacade.getInstance().getShopCountry(), new AlertsLoadCallback(this));
        loadTask.setDebug(false);
        loadTask.execute(new String[0]);
    }
}
