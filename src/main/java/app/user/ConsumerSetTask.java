/*
 * Writes consumer fields after a successful login check by queuing a single "consumerset" request.
 * The request carries the session's login identity, the merchant name and code, and the caller's
 * value map, and its results go to the success handler. A failed check sends its response to the
 * failure handler and queues nothing.
 */
package app.user;

import java.util.HashMap;
import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;

class ConsumerSetTask implements LoginCallback {
    final UserManager session;
    final ConsumerResultHandler failure;
    final ConsumerResultHandler success;
    final String consumerName;
    final HashMap values;

    @Override
    public void onResult(boolean isSelected, Response response) {
        if (!isSelected) {
            this.failure.handle(response);
            return;
        }
        // Unlike the HttpRequestTask used for reads, this write goes through a RequestQueue. The
        // queue is started against the shop id only after the request has been added.
        RequestQueue task = new RequestQueue(this.success, true);
        ApiRequest request = new ApiRequest("consumerset", new JsonRequestBuilder(), new ConsumerParser(), this.consumerName, null);
        request.putParam("login_identity", this.session.getLoginIdentity());
        request.setShopId(ShopFacade.getInstance().getMerchantName());
        request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
        request.putAllParams(this.values);
        task.add(request);
        task.start(ShopFacade.getInstance().getShopId());
    }

    ConsumerSetTask(UserManager session, ConsumerResultHandler failure, ConsumerResultHandler success, String consumerName, HashMap values) {
        this.session = session;
        this.failure = failure;
        this.success = success;
        this.consumerName = consumerName;
        this.values = values;
    }
}
