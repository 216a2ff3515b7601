/*
 * Wraps a login job's callback around another JobFilter. An accepted result copies the facade's
 * OTP value into the customer name and stores the returned Consumer through
 * VirtualConsumerManager. A failure is logged and, unless it has error type 1, resets facade data
 * and restores the login id from the user phone. Both paths then forward the same response to the
 * wrapped filter.
 */
package app.user;

import android.util.Log;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.Response;

class LoginCallback implements JobFilter {
    final JobFilter handler;
    final VirtualConsumerManager manager;

    LoginCallback(VirtualConsumerManager manager, JobFilter subsequent) {
        this.manager = manager;
        this.handler = subsequent;
    }

    @Override
    public boolean accept(Response result) {
        // Only a non-null accepted result is stored. The wrapped filter is called regardless, even
        // with a null result.
        if (result != null && result.isAccepted()) {
            String value = ShopFacade.getInstance().getOtp();
            ShopFacade.getInstance().setCustomerName(value);
            Consumer data = (Consumer)result.getResult();
            VirtualConsumerManager.storeLoginFromResponse(this.manager, data);
        }

        this.handler.accept(result);
        return true;
    }

    @Override
    public boolean reject(Response result) {
        Log.e("virtualConsumerManager", "Error in consumer login.");
        // Error type 1 keeps the current data; any other type resets it.
        if (result.getErrorType() != 1) {
            ShopFacade.getInstance().resetData();
            String value = ShopFacade.getInstance().getUserPhone();
            ShopFacade.getInstance().setLoginId(value);
        }

        this.handler.reject(result);
        return true;
    }
}
