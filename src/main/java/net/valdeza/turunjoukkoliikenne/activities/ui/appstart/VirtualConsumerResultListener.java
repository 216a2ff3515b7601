/*
 * Handles the reply to a virtual consumer login for ConsumerLoginFragment. A success with flagSet
 * registers terms acceptance and leaves the next step to LoginResultListener; without the flag it
 * passes 16 when registered or falls back to offline. A no-connection error still passes 16 when
 * pending items and a stored login both exist, otherwise shows the network error; any other error
 * shows a connection failure message.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.util.Log;

import app.ShopFacade;
import app.model.Response;
import app.user.ConsumerResultHandler;
import app.user.UserManager;

import java.util.HashMap;

import net.payiq.otksamara.R;

class VirtualConsumerResultListener implements ConsumerResultHandler {

    // Field for the outer class instance is retained to access fallbackToOffline and other non-static members.

    final ConsumerLoginFragment fragment;

    VirtualConsumerResultListener(ConsumerLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle(Response response) {
        int status = response.getStatusCode();
        if (status == 1) {
            // Captured before the terms registration call, so LoginResultListener acts on the
            // registration status as it was here.
            boolean loggedIn = ShopFacade.getInstance().getSettings().isRegistered();
            if (fragment.flagSet) {
                UserManager settings = ShopFacade.getInstance().getSettings();
                LoginResultListener listener = new LoginResultListener(this, loggedIn);
                HashMap params = new HashMap<>(1);
                params.put("_TERMS", "{timestamp}");
                settings.storeKeystoreValues(listener, params, "force_skip_cache");
            } else {
                if (loggedIn) {
                    fragment.viewModel.getMainState().setValue(16);
                } else {
                    ConsumerLoginFragment.fallbackToOffline(fragment);
                }
            }
        } else {
            int errorType = response.getErrorType();
            if (errorType == 1) {
                // respond to no connection error
                Log.e("VirtualConsumerFragment", "No connection " + errorType);
                if (ShopFacade.getInstance().getSettings().hasPendingItems() && ShopFacade.getInstance().getSettings().hasStoredLogin()) {
                    fragment.viewModel.getMainState().setValue(16);
                    return true;
                }
                fragment.showNoNetworkError();
            } else {
                // The message needs resources, so nothing is shown while the fragment has no
                // activity.
                if (fragment.getActivity() != null) {
                    String errorInfo = fragment.getResources().getString(R.string.webview_connection_failure_text);
                    ConsumerLoginFragment.showErrorMessage(fragment, errorInfo);
                }
            }
        }
        return true;
    }
}
