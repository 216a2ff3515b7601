package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;
import app.purchase.PurchaseListener;
import app.purchase.PurchaseObject;

import debug.DebugUtils;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class PurchaseResultCallback implements PurchaseListener {
    final WebShopFragment fragment;

    @Override
    public boolean onPurchase(PurchaseObject item, Response response) {
        fragment.dismissLoading();
        if (response.getStatusCode() == 1) {
            fragment.handlePurchase(item);
        } else {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                Intent intent = new Intent("RELOAD_WEBSHOP");
                a.n.a.d_2.b(activity).d(intent);
            }

            fragment.purchaseInProgress = false;
            WebShopFragment target = this.fragment;

            Objects.requireNonNull(target);
            ApiResponse jsonResponse = ResponseParser.parse(response);
            int errorType = response.getErrorType();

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
                PurchaseHelper.handleErrorSafely(
                        target.getActivity().getSupportFragmentManager(),
                        target.getActivity(),
                        response
                );
            } else {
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
                        fragment.setOnDismissListener(new PurchaseDismissListener(target));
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
