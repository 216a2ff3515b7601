/*
 * Wraps a ConsumerResultHandler for VirtualUserSettingsFragment. It first clears the request flag
 * and the loading dialog. On an accepted response it applies the returned JSON as consumer data
 * and then calls the wrapped handler. Rejected responses go to PurchaseHelper.handleErrorSafely,
 * and the wrapped handler is not called.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONObject;

class ResultHandler implements ConsumerResultHandler {

    final ConsumerResultHandler parentHandler;

    final VirtualUserSettingsFragment fragment;


    ResultHandler(VirtualUserSettingsFragment outerClass, ConsumerResultHandler handler) {
        this.fragment = outerClass;
        this.parentHandler = handler;
    }

    @Override
    public boolean handle(Response response) {
        fragment.customerInfoRequested = false;
        fragment.dismissLoadingDialog();
        if(response.isAccepted()) {
            JSONObject customer = response.getJson();
            ShopFacade.getInstance().getSettings().applyConsumerData(customer);
            parentHandler.handle(response);

        }
        else {
            PurchaseHelper.handleErrorSafely(fragment.getParentFragmentManager(),fragment.getActivity(),response);
        }
        // Returns false in every case, whatever parentHandler returned.
        return false;
    }

}
