/*
 * Handles the result of a virtual consumer registration. An accepted response enables sandbox
 * mode, turns auto sync off, clears login data and stores the returned consumer. It then fetches
 * the consumer, unless the facade reports not logged in or inactive, in which case it takes the
 * reject path. A reject logs the error and restores facade state on error type 1. On error type 7
 * it retries registration once with the virtual user cleared before passing the failure to the
 * handler.
 */
package app.user;

import android.util.Log;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.Response;

class VirtualRegistrationCallback implements JobFilter {
    final ConsumerResultHandler
            handler;
    final VirtualConsumerManager manager;
    final String tag;

    VirtualRegistrationCallback(VirtualConsumerManager manager, ConsumerResultHandler handler, String tag) {
        this.manager = manager;
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public boolean accept(Response response) {
        // A null or non-accepted response skips straight to fetchConsumer with false.
        if (response != null && response.isAccepted()) {
            ShopFacade.getInstance().setSandbox(true);
            ShopFacade.getInstance().setAutoSync(false);
            ShopFacade.getInstance().clearLoginData();
            Consumer consumer = (Consumer)response.getResult();
            VirtualConsumerManager.storeLoginFromResponse(this.manager, consumer);
            if (!ShopFacade.getInstance().isLoggedIn()) {
                this.reject(response);
                return true;
            }

            if (!ShopFacade.getInstance().isActive()) {
                this.reject(response);
                return true;
            }
        }

        this.manager.fetchConsumer(this.handler, this.tag, false);
        return true;
    }

    @Override
    public boolean reject(Response response) {
        Log.e("virtualConsumerManager", "Error in virtual consumer registration.");
        // Error type 1 resets data and leaves sandbox mode. It also restores the user phone as the
        // login id, unless the manager treats that phone as a virtual login.
        if (response.getErrorType() == 1) {
            ShopFacade.getInstance().resetData();
            String userPhone = ShopFacade.getInstance().getUserPhone();
            if (!this.manager.isVirtualLogin(userPhone)) {
                ShopFacade.getInstance().setLoginId(userPhone);
            }

            ShopFacade.getInstance().setSandbox(false);
        }

        if (response.getErrorType() == 7) {
            // forceNewVirtual lives on the shared manager, so the retry runs only while the flag
            // is unset. A second type 7 error then reaches the handler.
            if (!this.manager.forceNewVirtual) {
                this.manager.forceNewVirtual = true;
                ShopFacade.getInstance().getSettings().clearVirtualUser();
                this.manager.register(this.handler, this.tag, (java.util.HashMap) null);
            } else {
                this.handler.handle(response);
            }
        } else {
            this.handler.handle(response);
        }

        return true;
    }
}
