/*
 * Handles the answer to the forced re-verification that follows an accepted coupon. Like
 * CouponResultCallback, it stores the response and releases the in-flight flag. Here acceptance is
 * final: it posts state 4, which makes ShareableActivity report success and close.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.util.Log;

import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

class TransactionUpdateCallback implements ConsumerResultHandler {
    final ShareableViewModel viewModel;

    TransactionUpdateCallback(ShareableViewModel nViewModel) {
        viewModel = nViewModel;
    }

    @Override
    public boolean handle(Response response) {
        // Cleared before anything else so that a later code submission is not dropped by
        // PostCodeTask's guard.
        viewModel.requestInFlight = false;
        String status = response.getStatus();
        viewModel.transaction = response;
        viewModel.getTransactionLiveData().setValue(response);

        switch (status) {
            case "error" :
                // -1 is posted first for every error. For types other than 5 and 1 it is then
                // replaced by -2, so for type 3, for example, the state ends as INVALID_CODE after
                // observers have seen both values.
                viewModel.stateLiveData.setValue(-1); // CORRUPT_STATE
                Log.e("ShareableVM", "onComplete. no net. int err: " + response.getInternalErrorCode());

                Log.e("ShareableVM", "onComplete. no net: err: " + response.getErrorType());
                if (response.getErrorType() == 5) {
                    Log.e("ShareableVM", "onComplete. Invalid login");
                    // An invalid login keeps state -1 and also raises the login flag for any
                    // observer of the login LiveData.
                    viewModel.getLoginLiveData().setValue(true);
                } else if (response.getErrorType() == 1) {
                    Log.e("ShareableVM", "onComplete. no net");
                } else {
                    viewModel.stateLiveData.setValue(-2); // INVALID_CODE
                }

                ApiResponse errorResponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + errorResponse.getCode());
                break;
            case "reject" :
                viewModel.stateLiveData.setValue(-2); // INVALID_CODE
                ApiResponse rejectresponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + rejectresponse.getCode());
                break;
            case "accept" :
                viewModel.stateLiveData.setValue(4); // VALID_CODE_RESULT
                break;
            case "pending" :
                viewModel.stateLiveData.setValue(-2); // INVALID_CODE -2
                break;
            default:
                Log.e("ShareableVM", "Error, in middle state.. ? ");
                break;
        }

        return true;
    }
}
