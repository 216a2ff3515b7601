/*
 * Retries loading only while the loading text shows the no-access message: it sets the view model
 * refreshing, hides the retry button, shows the progress bar and loading text, then schedules a
 * retry.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import net.payiq.otksamara.R;

class RetryClickListener implements View.OnClickListener {
    final ServiceInfoFragment owner;

    RetryClickListener(ServiceInfoFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        String errorMessage = this.owner.getString(R.string.no_access_to_the_service);
        // The displayed text is the only check; a click while any other text is shown does
        // nothing.
        if (this.owner.loadingText.getText().toString().equals(errorMessage)) {
            this.owner.viewModel.refresh(true);
            this.owner.retryButton.setVisibility(View.GONE);
            this.owner.progressBar.setVisibility(View.VISIBLE);
            this.owner.loadingText.setText(R.string.app_loading);
            this.owner.scheduleRetry();
        }
    }
}
