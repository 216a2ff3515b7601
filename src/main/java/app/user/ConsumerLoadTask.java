/*
 * Loads the consumer record once the login check passes. It builds a "consumerget" request for the
 * session's login identity, merges in the caller's extra parameters and runs it on an
 * HttpRequestTask that reports to the success filter. A failed check goes to the failure filter
 * through accept, not reject.
 */
package app.user;

import android.os.AsyncTask;
import java.util.HashMap;
import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

class ConsumerLoadTask implements LoginCallback {
    final UserManager session;
    final JobFilter failure;
    final JobFilter success;
    final String consumerName;
    final Boolean withLogin;
    final HashMap params;

    ConsumerLoadTask(UserManager session, JobFilter failure, JobFilter success, String consumerName, Boolean withLogin, HashMap notificationRecipient) {
        this.session = session;
        this.failure = failure;
        this.success = success;
        this.consumerName = consumerName;
        this.withLogin = withLogin;
        this.params = notificationRecipient;
    }

    @Override
    public void onResult(boolean authorized, Response response) {
        if (authorized) {
            AsyncTask task = new HttpRequestTask(ShopFacade.getInstance().getShopId(), this.success);
            ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), this.consumerName, null);
            // withLogin is unboxed here, so it must not be null; when it is true the request is
            // marked with the "login" status.
            if (this.withLogin.booleanValue()) {
                request.setStatus("login");
            }
            request.putParam("login_identity", this.session.getLoginIdentity());
            request.setShopId(ShopFacade.getInstance().getMerchantName());
            request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
            // The caller's map is merged only after the fixed parameters and merchant credentials
            // are set.
            request.putAllParams(this.params);
            task.execute(new ApiRequest[]{request});
            return;
        }
        this.failure.accept(response);
    }
}
