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
    public boolean onResult(Response response) {
        String status = response.getStatus();
        viewModel.transaction = response;
        viewModel.getTransactionLiveData().k(response);
        viewModel.requestInFlight = false;

        switch (status) {
            case "accept" :
                ShareableViewModel.reloadTransactions(viewModel);
                break;
            case "pending" :
                viewModel.stateLiveData.k(-2); // INVALID_CODE
                break;
            case "error" :
                if (response.getErrorType() == 5) {
                    Log.e("ShareableVM", "onComplete. Invalid login");
                    viewModel.getLoginLiveData().k(true);
                    viewModel.stateLiveData.k(-1); // CORRUPT_STATE
                } else if (response.getErrorType() == 1) {
                    Log.e("ShareableVM", "onComplete. no net");
                    viewModel.stateLiveData.k(-1); // CORRUPT_STATE
                } else {
                    viewModel.stateLiveData.k(-2); // INVALID_CODE
                }

                ApiResponse errorResponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + errorResponse.getCode() + " " + errorResponse.getMessage());
                break;
            case "reject" :
                ApiResponse rejectresponse = ResponseParser.parse(response);
                Log.e("ShareableVM", "callback reject: " + rejectresponse.getCode() + " " + rejectresponse.getMessage());
                viewModel.stateLiveData.k(-2); // INVALID_CODE
                break;
            default :
                Log.e("ShareableVM", "Error, in middle state.. ? ");
                break;
        }

        return true;
    }
}
