/*
 * Handles the reply to the operator URL request for one payment ID. A non-zero status code
 * schedules the next status poll. A zero status code is parsed as an API error: code 1 is retried
 * while fewer than 20 retries have run, and anything else is posted as a failed outcome.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.util.Log;

import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

import common.DebugUtils;

class OperatorCallback implements ConsumerResultHandler {
    final PaymentViewModel viewModel;
    final String paymentId;

    OperatorCallback(PaymentViewModel paymentViewModel, String paymentId) {
        this.viewModel = paymentViewModel;
        this.paymentId = paymentId;
    }

    @Override
    public boolean handle(Response response) {

        if (response.getStatusCode() != 0) {
            viewModel.scheduleQuery(paymentId, true);
        }else{

            ApiResponse apiResponse = ResponseParser.parse(response);

            Log.e("SettlePaymentViewModel", DebugUtils.newMessage("paymentCallback error: ").append(apiResponse.getCode()).toString());

            // Once retryCount reaches 20, even error code 1 falls through to postOutcome(false,
            // ...).
            if(viewModel.retryCount < 20) {
                int errorCode = apiResponse.getCode();
                switch (errorCode) {
                    case 1:
                        PaymentViewModel.scheduleRetry(viewModel, paymentId);
                        return true;
                }
            }

            viewModel.postOutcome(false, response, apiResponse);
        }
        return false;

    }

}
