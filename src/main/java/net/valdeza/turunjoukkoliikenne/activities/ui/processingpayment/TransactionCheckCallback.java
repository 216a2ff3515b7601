/*
 * Double-checks a finished payment status against the consumer's transaction list. An accepted
 * receipt for the reference turns the result into "accept", whatever the status said. Accepted or
 * rejected payments then re-initialise the session through SkipCacheCallback, which posts the
 * outcome. Any other status posts a failure straight away.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import app.ShopFacade;
import app.error.ApiResponse;
import app.model.AccountList;
import app.model.Receipt;
import app.model.Response;
import app.user.ConsumerResultHandler;

import common.DebugUtils;

class TransactionCheckCallback implements ConsumerResultHandler {
    final PaymentStatusCallback callback;
    final String status;
    final Response response;
    final String consumerId;
    final ApiResponse error;

    TransactionCheckCallback(PaymentStatusCallback paymentStatusCallback, String status, Response response, String consumerId, ApiResponse error) {
        this.callback = paymentStatusCallback;
        this.status = status;
        this.response = response;
        this.consumerId = consumerId;
        this.error = error;
    }

    @Override
    public boolean handle(Response globalResponse) {
        String globalStatus = globalResponse.getStatus();
        // Local copy, so a found receipt can upgrade the result without touching the stored field;
        // for example, status "error" with an accepted receipt becomes "accept" here.
        String status = this.status;
        if (globalStatus.equals("accept")) {
            ShopFacade.getInstance().getSessionManager().addMessage("received_transactions", DebugUtils.newMessage("after purchase, status:").append(response.getStatus()).toString());
            // Assumes an accepted global response carries an AccountList as its result.
            AccountList result = (AccountList) (globalResponse.getResult());

            if (result != null) {
                Receipt receipt = result.findProduct(consumerId);
                if (receipt != null) {

                    if (receipt.isAccepted()) {
                        // payment receipt succeeded

                        status = "accept";
                    }
                }
            }
        }
        if (status.equals("accept") || status.equals("reject")) {
            // re-initialise the session, then report the outcome
            ShopFacade.getInstance().initSession(new SkipCacheCallback(this), "force_skip_cache", android.support.v4.media.session.u.O("purchase", DebugUtils.newMessage("Consumer after purchase : ").append(consumerId).append(" transactions status was :").append(globalStatus).toString()), false);
        } else {
            // Without an accepted receipt, "error" and unknown statuses skip the session refresh
            // and fail with the stored error, which is null for unknown statuses.
            this.callback.viewModel.postOutcome(false, response, error);
        }
        return true;

    }


}
