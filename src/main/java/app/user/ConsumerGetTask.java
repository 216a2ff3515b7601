/*
 * After a successful login check, fetches the consumer record with a "consumerget" request run on
 * an HttpRequestTask, whose result goes to the JobFilter callback; a failed check hands its
 * response to the failure handler instead. The request sends the shop's merchant name and code as
 * credentials and identifies the user by the session's login.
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

class ConsumerGetTask implements LoginCallback {
    final UserManager session;
    final ConsumerResultHandler failure;
    final JobFilter callback;
    final String consumerName;
    final String password;

    @Override
    public void onResult(boolean success, Response response) {
        if (!success) {
            this.failure.handle(response);
            return;
        }
        AsyncTask task = new HttpRequestTask(ShopFacade.getInstance().getShopId(), this.callback);
        ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), this.consumerName, null);
        request.setShopId(ShopFacade.getInstance().getMerchantName());
        request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
        request.putParam("login_identity", this.session.session.getLogin());
        // The password parameter is optional; when it is null the request carries only the login
        // identity.
        if (this.password != null) {
            request.putParam("login_password", this.password);
        }
        task.execute(new ApiRequest[]{request});
    }

    ConsumerGetTask(UserManager session, ConsumerResultHandler failure, JobFilter callback, String consumerName, String password) {
        this.session = session;
        this.failure = failure;
        this.callback = callback;
        this.consumerName = consumerName;
        this.password = password;
    }
}
