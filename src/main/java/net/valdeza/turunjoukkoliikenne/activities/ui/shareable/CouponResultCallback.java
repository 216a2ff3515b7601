/*
 * Handles the server's answer to a submitted coupon code. It stores the response on the view model
 * as the current transaction and releases the in-flight flag. The status string then picks the
 * next step: a delayed transaction reload when the code is accepted, or a state code that
 * ShareableActivity turns into an error display.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.util.Log;

import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

class CouponResultCallback implements ConsumerResultHandler {
    final ShareableViewModel viewModel;

    CouponResultCallback(ShareableViewModel nViewModel) {
        viewModel = nViewModel;
    }

    @Override
    public boolean handle(Response response) {
        String status = response.getStatus();
        viewModel.transaction = response;
        viewModel.getTransactionLiveData().setValue(response);
        // Released before the switch so that the reload posted for an accepted code, which runs
        // 200 ms later, passes ReloadTransactionsTask's in-flight check.
        viewModel.requestInFlight = false;

        switch (status) {
            case "accept" :
                ShareableViewModel.reloadTransactions(viewModel);
                break;
            case "pending" :
                // A pending coupon is shown to the user the same way as a rejected one.
                viewModel.stateLiveData.setValue(-2); // INVALID_CODE
                break;
            case "error" :
                // Type 5 also raises the login flag. For type 1 the activity shows its network
                // error text. Both end in state -1, and every other error type ends in -2.
                if (response.getErrorType() == 5) {
                    Log.e("ShareableVM", "onComplete. Invalid login");
                    viewModel.getLoginLiveData().setValue(true);
                    viewModel.stateLiveData.setValue(-1); // CORRUPT_STATE
                } else if (response.getErrorType() == 1) {
                    Log.e("ShareableVM", "onComplete. no net");
                    viewModel.stateLiveData.setValue(-1); // CORRUPT_STATE
                } else {
                    viewModel.stateLiveData.setValue(-2); // INVALID_CODE
                }

                ApiResponse errorResponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + errorResponse.getCode() + " " + errorResponse.getMessage());
                break;
            case "reject" :
                ApiResponse rejectresponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + rejectresponse.getCode() + " " + rejectresponse.getMessage());
                viewModel.stateLiveData.setValue(-2); // INVALID_CODE
                break;
            default :
                Log.e("ShareableVM", "Error, in middle state.. ? ");
                break;
        }

        return true;
    }
}
