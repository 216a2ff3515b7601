/*
 * Runs a "query" request for a given id once the login check passes, on an HttpRequestTask that
 * reports to the callback. It sends the session's login identity and uses the merchant address and
 * email as shop credentials. When the check fails, the same callback receives the failure through
 * accept, so it must tell the two cases apart from the response.
 */
package app.user;

import android.os.AsyncTask;
import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.HttpRequestTask;
import app.callbacks.JobFilter;
import app.model.Response;
import app.order.ApiRequest;

class LoginQueryTask implements LoginCallback {
    final UserManager session;
    final JobFilter callback;
    final String queryName;
    final String loginId;

    @Override
    public void onResult(boolean success, Response response) {
        if (!success) {
            this.callback.accept(response);
            return;
        }
        AsyncTask task = new HttpRequestTask(ShopFacade.getInstance().getShopId(), this.callback);
        ApiRequest request = new ApiRequest("query", new JsonRequestBuilder(), new ConsumerParser(), this.queryName, null);
        request.putParam("id", this.loginId);
        request.putParam("login_identity",  this.session.session.getLogin());
        // These credentials differ from the merchant name and code used by the consumer requests.
        request.setShopId(ShopFacade.getInstance().getMerchantAddress());
        request.setShopPassword(ShopFacade.getInstance().getMerchantEmail());
        task.execute(new ApiRequest[]{request});
    }

    LoginQueryTask(UserManager session, JobFilter callback, String queryName, String loginId) {
        this.session = session;
        this.callback = callback;
        this.queryName = queryName;
        this.loginId = loginId;
    }
}
