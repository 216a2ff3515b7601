/*
 * Maps the server response to a billing activation request onto the activity's result. Status 1 is
 * success. Outside purchase mode it shows a confirmation dialog and sends a consumer refresh
 * through ShopFacade. In purchase mode the activity finishes with RESULT_OK. Status 16 is
 * absorbed, and status 64 closes the screen. Any other status returns result -153 with the
 * response description under ERROR_MESSAGE, and PurchaseHelper displays the error.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class ActivationResultListener implements ConsumerResultHandler {

    final IqBillingActivationActivity activity;

    ActivationResultListener(IqBillingActivationActivity iqBillingActivationActivity) {
        this.activity = iqBillingActivationActivity;
    }

    @Override
    public boolean handle(final Response response) {
        response.getStatus();
        final int statusCode = response.getStatusCode();
        if (statusCode == 1) {

            activity.setResult(Activity.RESULT_OK);

            // purchaseMode decides whether the user stays to read a confirmation or is returned
            // straight to the purchase flow.
            if (!activity.purchaseMode) {
                MessageDialogFragment.showMessage(activity.getSupportFragmentManager(),
                        R.string.sign_iqbilling_dlg_accept_title,
                        R.string.sign_iqbilling_dlg_accept_message)
                .setOnDismissListener(new ResultDismissListener(this));
                try {
                    final String reference = android.support.v4.media.session.u.O("user_update", "IqBillingActivation consumerget");
                    ActivationJobFilter consumerHandler = new ActivationJobFilter(this);
                    final HashMap params = new HashMap<>();
                    params.put("reference", reference);
                    // The request carries the reference under the "reference" key, and
                    // ActivationJobFilter receives its outcome. Any exception from building or
                    // sending it is swallowed, so activation still counts as successful.
                    ShopFacade.getInstance().sendConsumerRequest(consumerHandler, params, "force_skip_cache", false);

                } catch (Exception ex) {
                    // a failed user data refresh is ignored
                }
                // Returns before finish(), so the activity stays open while the confirmation
                // dialog is shown.
                return true;
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return true;
        } else if (statusCode == 16) {
            // Status 16 counts as handled but leaves both the result and the screen unchanged.
            return true;
        } else if (statusCode == 64) {
            activity.finish();
            return true;
        } else {
            response.getDescription();
            Intent resultIntent;
            if (statusCode == 0)
                resultIntent = new Intent();
            else
                resultIntent = new Intent();

            IqBillingActivationActivity billingActivationActivity = activity;

            resultIntent.putExtra("ERROR_MESSAGE",
                    response.getDescription());
            // -153 is the result code the caller receives together with the error intent on this
            // path.
            billingActivationActivity.setResult(-153, resultIntent);

            // The value PurchaseHelper returns becomes this handler's answer on whether the error
            // was handled.
            return PurchaseHelper.handleErrorSafely(activity.getSupportFragmentManager(),
                    this.activity, response);
        }
    }
}
