/*
 * Interprets one payment status response and picks the next step. "pending" resets the retry count
 * and hands off to handleQueryResult. "error" may schedule a retry and return early. Every other
 * case ("accept", "reject", a non-retried "error" or an unknown status) falls through to a
 * transaction check whose callback posts the final outcome. An accepted payment also resets
 * retries and reports a Purchase event with its ID, amount and currency.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

import org.json.JSONObject;

import net.valdeza.turunjoukkoliikenne.AppEventBroadcaster;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

import common.DebugUtils;

class PaymentStatusCallback implements ConsumerResultHandler {
    final PaymentViewModel viewModel;
    final boolean canRetry;

    PaymentStatusCallback(PaymentViewModel viewModel, boolean canRetry) {
        this.viewModel = viewModel;
        this.canRetry = canRetry;
    }

    @Override
    public boolean handle(Response response) {
        // Cleared first so resumeQuery can schedule a fresh poll after this response has been
        // handled.
        viewModel.querying = false;
        String responseStatus = response.getStatus();
        ApiResponse apiResponse;
        switch (responseStatus) {
            case "accept":
                viewModel.retryCount = 0;

                JSONObject json = response.getJson();
                String id = json.optString("id");
                double accountAmount = json.optDouble("account_amount", 0);
                String currency = json.optString("account_currency", "");
                String reference = json.optString("reference", "");
                apiResponse = null;

                final AppEventBroadcaster appEvents = AppEventBroadcaster.getInstance();

                appEvents.onEvent("Purchase", id, accountAmount, currency);

                break;
            case "reject":
                apiResponse = ResponseParser.parse(response);
                break;

            case "error":

                apiResponse = ResponseParser.parse(response);


                // With canRetry false, or from 20 retries on, the error goes on to the transaction
                // check. Otherwise this returns true without posting an outcome, and only codes 1
                // and 6 schedule a retry.
                if(canRetry && viewModel.retryCount < 20) {

                    Log.e("SettlePaymentViewModel", DebugUtils.newMessage("paymentCallback error: ").append(apiResponse.getCode()).toString());
                    int errorCode = apiResponse.getCode();
                    switch (errorCode) {
                        case 1:
                        case 6:
                            PaymentViewModel.scheduleRetry(viewModel, viewModel.paymentId);
                            break;
                    }
                    return true;
                }
                break;


            case "pending":
                viewModel.retryCount = 0;
                // A cancelled flow stops here and schedules no further poll.
                if(viewModel.cancelled) return false;
                return viewModel.handleQueryResult(response);
            default:
                Log.e("SettlePaymentViewModel", "Error, payment in middle state.. ? ");
                apiResponse = null;
                break;
        }
        // The order's session token stored by getStartData. The transaction check looks up the
        // receipt by this value.
        String consumerId = (String)viewModel.getReferenceData().getValue();
        ShopFacade facade = ShopFacade.getInstance();
        TransactionCheckCallback cb = new TransactionCheckCallback(this, responseStatus, response, consumerId, apiResponse);
        facade.getSettings().verifyCode(cb, android.support.v4.media.session.u.O("purchase", "Transactions for purchase : " + consumerId), "force_skip_cache");

        return true;
    }


}
