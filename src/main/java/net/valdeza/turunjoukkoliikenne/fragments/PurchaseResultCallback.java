/*
 * Handles the result of a product request for the web shop fragment. The loading bar is always
 * hidden first. On success the purchased item goes to the fragment's handlePurchase. On failure
 * the callback sends a RELOAD_WEBSHOP local broadcast, clears productsRequested, and picks an
 * error path by the response's error type, each with its own dialog and dismiss listener.
 * Exceptions from showing dialogs inside the try blocks are logged, not rethrown. The method
 * returns false on every path.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.checkout.ProductCallback;
import app.checkout.PurchaseObject;

import common.DebugUtils;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class PurchaseResultCallback implements ProductCallback {
    final WebShopFragment fragment;

    @Override
    public boolean onResult(PurchaseObject item, Response response) {
        fragment.hideLoadingBar();
        // Status code 1 is the only value handled as success; any other value goes through the
        // error paths below.
        if (response.getStatusCode() == 1) {
            fragment.handlePurchase(item);
        } else {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                // Sent only while the fragment still has an activity, because
                // LocalBroadcastManager needs a context.
                Intent intent = new Intent("RELOAD_WEBSHOP");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            fragment.productsRequested = false;
            WebShopFragment target = this.fragment;

            Objects.requireNonNull(target);
            ApiResponse jsonResponse = ResponseParser.parse(response);
            int errorType = response.getErrorType();

            // Error type 1 is always logged, but the bad-connection dialog appears only when the
            // facade also reports no network; with a live network nothing is shown.
            if (errorType == 1) {
                Log.e("WebShopFragment", "No connection " + errorType);
                if (!ShopFacade.getInstance().isNetworkAvailable()) {
                    try {
                        MessageDialogFragment.showMessage(
                                target.getActivity().getSupportFragmentManager(),
                                R.string.dlg_bad_connection_title,
                                R.string.dlg_bad_connection_message
                        ).setOnDismissListener(new DismissListenerAdapter(target));
                    } catch (Exception e) {
                        Log.e("WebShopFragment", e.getMessage());
                    }
                }
            } else if (errorType == 27) {
                // Error type 27 shows the server's own message under the not_buyable_now title; a
                // null or empty message shows no dialog.
                Log.e("WebShopFragment", "rejected with message");
                String message;
                if (jsonResponse.getMessage() != null && !"".equals(jsonResponse.getMessage())) {
                    message = jsonResponse.getMessage();

                    try {
                        MessageDialogFragment fragmentDialog = MessageDialogFragment.showTitleAndMessage(
                                target.getActivity().getSupportFragmentManager(),
                                target.getString(R.string.not_buyable_now),
                                message
                        );
                        fragmentDialog.setOnDismissListener(new PinDismissListener(target));
                    } catch (Exception e) {
                        Log.e("WebShopFragment", e.getMessage());
                    }
                }
            } else if (errorType == 5) {
                // Error type 5 goes only to the shared error handler, and this callback adds no
                // dialog of its own.
                PurchaseHelper.handleErrorSafely(
                        target.getActivity().getSupportFragmentManager(),
                        target.getActivity(),
                        response
                );
            } else {
                // Any other error type is logged and passed to the shared handler. When a
                // non-empty message can be derived from the parsed response, it is also shown in a
                // dialog.
                DebugUtils.log("Error code ", errorType, "WebShopFragment");

                try {
                    PurchaseHelper.handleErrorSafely(
                            target.getActivity().getSupportFragmentManager(),
                            target.getActivity(),
                            response
                    );
                    String message = PurchaseHelper.getErrorMessage(jsonResponse, target.getActivity());
                    if (message != null && !message.isEmpty()) {
                        MessageDialogFragment fragment = MessageDialogFragment.showTitleAndMessage(
                                target.getActivity().getSupportFragmentManager(),
                                target.getString(R.string.not_buyable_now),
                                message
                        );
                        // This dialog's dismissal goes to HostDismissListener, while the type 27
                        // dialog uses PinDismissListener.
                        fragment.setOnDismissListener(new HostDismissListener(target));
                    }
                } catch (Exception e) {
                    Log.e("WebShopFragment", e.getMessage());
                }
            }
        }

        return false;
    }

    PurchaseResultCallback(WebShopFragment f) {
        fragment = f;
    }
}
