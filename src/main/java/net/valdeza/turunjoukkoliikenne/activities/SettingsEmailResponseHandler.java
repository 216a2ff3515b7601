/*
 * Processes the server reply to an email save: it always dismisses progress, then on status code 1
 * stores the typed email, turns on auto sync, enables the receipt controls and closes the
 * activity, while any other status goes to the shared error handler.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import androidx.fragment.app.FragmentActivity;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

class SettingsEmailResponseHandler implements ConsumerResultHandler {

    @Override
    public boolean handle(Response response) {
        // Progress is dismissed before branching so it closes on both success and failure.
        activity.dismissProgress();

        if (response.getStatusCode() == 1) {
            // With status 1 but no validator, nothing else happens and the activity stays open.
            if (activity.emailValidator != null) {
                ShopFacade.getInstance().setAutoSync(true);
                String email;
                if (activity.emailLayout.getEditText() != null) {
                    email = activity.emailLayout.getEditText().getText().toString();
                    activity.savedEmail = email;
                }

                activity.sendButton.setEnabled(true);
                activity.receiptSwitch.setEnabled(true);
                // The switch's change listener stays attached here, so a state change from this
                // call reaches it.
                activity.receiptSwitch.setChecked(true);
                activity.finish();
            }
        } else {
            FragmentActivity fragmentActivity = activity;

            // The error is shown while holding the activity's monitor.
            synchronized (fragmentActivity) {
                PurchaseHelper.handleErrorSafely(fragmentActivity.getSupportFragmentManager(), fragmentActivity, response);
            }
        }

        return true;
    }

    SettingsEmailResponseHandler(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    final SettingsAddVirtuEmailActivity activity;
}
