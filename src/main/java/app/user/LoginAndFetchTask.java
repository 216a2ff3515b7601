/*
 * Logs in and fetches the consumer's transactions in one RequestQueue: a "consumerget" login
 * request is followed by a "consumertransaction" request, both built from the same extra parameter
 * map. LoginSuccessHandler checks the login step and may add work to the same queue;
 * NonTimeoutCheck checks the transaction step. The failure handler is given to the queue itself.
 */
package app.user;

import java.util.HashMap;
import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.api.parse.TransactionsParser;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;

class LoginAndFetchTask implements LoginCallback {
    final UserManager session;
    final ConsumerResultHandler failure;
    final HashMap params;
    final String loginId;
    final String password;
    final boolean refresh;

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            this.failure.handle(response);
            return;
        }
        RequestQueue task = new RequestQueue(this.failure, true);
        ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), "force_skip_cache", this.params);
        request.setStatus("login");
        request.putParam("login_identity", this.loginId);
        request.putParam("login_password", this.password);
        request.putParam("reference", android.support.v4.media.session.u.O("login", "login of loginAndGetTransactions"));
        request.setShopId(ShopFacade.getInstance().getMerchantName());
        request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
        // LoginSuccessHandler receives this queue so it can store the login response on it and put
        // a request ahead of the transaction fetch.
        task.add(request, new LoginSuccessHandler(this.session, this.refresh, task));
        // Unlike the login request, this one sends only the login identity, with no password and
        // no login status, and it is added after the login request.
        request = new ApiRequest("consumertransaction", new JsonRequestBuilder(), new TransactionsParser(), "force_skip_cache", this.params);
        request.putParam("reference", android.support.v4.media.session.u.O("login", "transactions of loginAndGetTransactions"));
        request.putParam("login_identity", this.loginId);
        request.putParam("query_display", Boolean.valueOf(true));
        task.add(request, new NonTimeoutCheck(this.session));
        task.start(ShopFacade.getInstance().getShopId());
    }

    LoginAndFetchTask(UserManager session, ConsumerResultHandler failure, HashMap params, String loginId, String password, boolean refresh) {
        this.session = session;
        this.failure = failure;
        this.params = params;
        this.loginId = loginId;
        this.password = password;
        this.refresh = refresh;
    }
}
