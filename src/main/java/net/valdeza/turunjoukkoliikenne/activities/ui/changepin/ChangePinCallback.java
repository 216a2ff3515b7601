/*
 * Turns the result of a PIN change request from ShopFacade into updates on the owning
 * ChangePinViewModel's live data. Status code 1 only moves navigation state to 4. Any other code
 * stops the loading flag, picks a message to show, sets navigation state 5 and publishes that
 * message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.util.Log;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.payiq.otksamara.R;

/**
 * Callback for view model to handle result from ShopFacade
 */
class ChangePinCallback implements ConsumerResultHandler {

    private static final String TAG = "ChangePinViewModel";

    @Override
    public boolean handle(Response outMeSs) {
        // Only status code 1 counts as success; every other value, including unknown ones, takes
        // the error branch.
        int code = outMeSs.getStatusCode();
        switch (code) {
            case 1:
                viewModel.getNavigationState().setValue(4);
                break;
            default:
                ApiResponse apiResponse = ResponseParser.parse(outMeSs);
                // The error type is read from the response itself, while the default message comes
                // from the parsed ApiResponse.
                int errorType = outMeSs.getErrorType();
                Log.i(TAG, "onComplete error code: "+errorType);
                viewModel.getIsLoading().setValue(false);
                String showStr = apiResponse.getMessage();

                // The checks run in order and each overwrites showStr, so types 8193 and 5 replace
                // the server message with the login-failed title, and type 1 replaces it with the
                // no-network text.
                if (errorType == 1){
                    showStr = ShopFacade.getInstance().getContext().getResources().getString(R.string.startup_no_network_no_user_msg);
                }
                if (errorType == 8193 || errorType == 5) {

                    showStr = ShopFacade.getInstance().getContext().getResources().getString(R.string.dlg_login_failed_title);
                }
                // Navigation state is set to 5 before the message is published, so an observer
                // reacting to state 5 may still read the previous message value.
                viewModel.getNavigationState().setValue(5);
                viewModel.getErrorMessage().setValue(showStr);
                Log.e(TAG, "onComplete: "+showStr);
                break;
        }
        // Both branches return true.
        return true;
    }

    final ChangePinViewModel viewModel;

    ChangePinCallback(ChangePinViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
