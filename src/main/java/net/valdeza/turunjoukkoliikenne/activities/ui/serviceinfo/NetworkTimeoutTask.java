/*
 * Runnable that checks whether the fragment's view model has alerts JSON yet; if it does not, the
 * loading UI is replaced by the no-service view and a retry button.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import net.payiq.otksamara.R;

class NetworkTimeoutTask implements Runnable {

    final ServiceInfoFragment fragment;

    NetworkTimeoutTask(ServiceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.viewModel.getAlertsJson() == null) {
            fragment.loadingText.setText(R.string.no_access_to_the_service);
            fragment.noServiceView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.retryButton.setVisibility(View.VISIBLE);
            fragment.retryButton.setText(R.string.startup_no_network_retry_button_text);
        }
        // Runs whether or not data arrived, so fragment.retryTask no longer refers to this task.
        fragment.retryTask = null;
    }
}
