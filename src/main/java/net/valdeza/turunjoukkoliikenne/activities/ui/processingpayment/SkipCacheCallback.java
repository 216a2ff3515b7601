/*
 * Last step after the session is re-initialised. It applies the returned consumer data when the
 * status code is 1, then posts the outcome, which succeeds only when the checked status was
 * "accept".
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import org.json.JSONObject;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

class SkipCacheCallback implements ConsumerResultHandler {
    final TransactionCheckCallback parent;

    SkipCacheCallback(TransactionCheckCallback transactionCheckCallback) {
        parent = transactionCheckCallback;
    }

    @Override
    public boolean handle(Response response) {
        if(response.getStatusCode() == 1) {
            JSONObject res = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(res);
        }
        // Runs whatever the re-initialisation returned, so a failed refresh still ends the
        // payment.
        parent.callback.viewModel.postOutcome(parent.status.equals("accept"), parent.response, parent.error);
        return true;
    }
}
