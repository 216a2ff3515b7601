/*
 * Routes a tap on the submit button by its current label. The show-ticket label closes the
 * activity, and the exit label runs the back handling. Any other label submits the typed code once
 * it validates.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.view.View;

import net.payiq.otksamara.R;

class SubmitClickListener implements View.OnClickListener {
    final ShareableActivity activity;

    SubmitClickListener(ShareableActivity nActivity) {
        activity = nActivity;
    }

    @Override
    public synchronized void onClick(View v) {
        String showTicket = activity.getResources().getString(R.string.show_ticket);
        if (activity.submitButton.getText().equals(showTicket)) {
            activity.finish();
        } else if(activity.submitButton.getText().equals(activity.getResources().getString(R.string.dlg_exit_title))) {
            activity.onBackPressed();
        } else if (activity.validator.validate(activity.couponLayout)) {
            activity.failedText.setVisibility(View.GONE);
            // Loading is shown at once because the view model sends the request only after a 200
            // ms delay.
            ShareableActivity.showLoading(activity);
            activity.viewModel.postCodeRequest(activity.codeInput.getText().toString());
        }
    }
}
