/*
 * Handles the result of loading products for the shop. It always closes the loading dialog first.
 * A status code of 1 hands the purchase object to ShopFragment.startPurchase. Otherwise the
 * response's error type decides between a bad-connection dialog, a rejection message or the
 * generic PurchaseHelper error handling, each with its own dismiss listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.util.Log;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.checkout.ProductCallback;
import app.checkout.PurchaseObject;

import common.DebugUtils;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class PurchaseResultHandler implements ProductCallback {
    final ShopFragment fragment;

    PurchaseResultHandler(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.checkout.ProductCallback
    public boolean onResult(PurchaseObject object, Response response) {
        // Runs before the status is checked, so the progress dialog closes on success and on every
        // error.
        this.fragment.dismissLoadingDialog();
        if (response.getStatusCode() == 1) {
            this.fragment.startPurchase(object);
        } else {
            ShopFragment shopFragment = this.fragment;
            ApiResponse apiResponse = ResponseParser.parse(response);
            int errorCode = response.getErrorType();
            // Error type 1 shows the bad-connection dialog only when ShopFacade also reports no
            // network. Otherwise the error is only logged.
            if (errorCode == 1) {
                Log.e("ShopFragment", "No connection " + errorCode);
                if (!ShopFacade.getInstance().isNetworkAvailable()) {
                    // The dialog calls go through getActivity(); an exception thrown here, such as
                    // from a detached fragment, is logged instead of propagated.
                    try {
                        MessageDialogFragment dialog = MessageDialogFragment.showMessage(shopFragment.getActivity().getSupportFragmentManager(), R.string.dlg_bad_connection_title, R.string.dlg_bad_connection_message);
                        dialog.setOnDismissListener(new ShopPopupDismissListener(shopFragment));
                    } catch (Exception ex) {
                        Log.e("ShopFragment", ex.getMessage());
                    }
                }
            } else if (errorCode == 27) {
                // Error type 27 shows the server's message under the not_buyable_now title. A null
                // or empty message shows nothing.
                Log.e("ShopFragment", "rejected with message");
                if (!(apiResponse.getMessage() == null || "".equals(apiResponse.getMessage()))) {
                    String msg = apiResponse.getMessage();
                    try {
                        MessageDialogFragment dialog2 = MessageDialogFragment.showTitleAndMessage(shopFragment.getActivity().getSupportFragmentManager(), shopFragment.getString(R.string.not_buyable_now), msg);
                        dialog2.setOnDismissListener(new ShopPanelDismissListener(shopFragment));
                    } catch (Exception ex2) {
                        Log.e("ShopFragment", ex2.getMessage());
                    }
                }
            } else {
                DebugUtils.logCode("Error code ", errorCode, "ShopFragment");
                try {
                    // The generic handler runs first, and a non-empty server message then opens a
                    // second dialog on top of it.
                    PurchaseHelper.handleErrorSafely(shopFragment.getActivity().getSupportFragmentManager(), shopFragment.getActivity(), response);
                    if (!(apiResponse.getMessage() == null || "".equals(apiResponse.getMessage()))) {
                        String msg2 = apiResponse.getMessage();
                        MessageDialogFragment dialog3 = MessageDialogFragment.showTitleAndMessage(shopFragment.getActivity().getSupportFragmentManager(), shopFragment.getString(R.string.not_buyable_now), msg2);
                        dialog3.setOnDismissListener(new ShopOverlayDismissListener(shopFragment));
                    }
                } catch (Exception ex3) {
                    Log.e("ShopFragment", ex3.getMessage());
                }
            }
        }
        // Returns false for every outcome, whether success or error.
        return false;
    }
}
