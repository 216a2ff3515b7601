/*
 * Job filter for the native settings fragment. An accepted response has its JSON applied to the
 * facade settings as consumer data, and accept returns true. A rejected response goes to the
 * shared purchase error handler, and reject returns false. Both paths dismiss the fragment's
 * loading indicator.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;

import org.json.JSONObject;

class WebShopResultCallback implements JobFilter {
    final NativeSettingsFragment fragment;

    WebShopResultCallback(NativeSettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean accept(Response response) {
        JSONObject root = response.getJson();
        ShopFacade.getInstance().getSettings().applyConsumerData(root);
        fragment.dismissLoading();
        return true;
    }

    @Override
    public boolean reject(Response response) {
        PurchaseHelper.handleErrorSafely(
            fragment.getParentFragmentManager(),
            fragment.getActivity(),
            response
        );
        fragment.dismissLoading();
        return false;
    }
}
