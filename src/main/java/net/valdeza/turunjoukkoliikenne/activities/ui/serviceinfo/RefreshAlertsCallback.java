/*
 * Turns a refresh request into the fragment's view model being set to refreshing.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

class RefreshAlertsCallback implements ServiceInfoListener {
    final ServiceInfoFragment owner;

    RefreshAlertsCallback(ServiceInfoFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onRefresh() {
        this.owner.viewModel.refresh(true);
    }
}
