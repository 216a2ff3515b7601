/*
 * Fetches the consumer's transactions after a successful login check. It queues one
 * "consumertransaction" request with the session's login identity, the display flag and the given
 * reference, then starts the queue for the shop id. A failed check hands its response to the
 * failure handler.
 */
package app.user;

import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.JsonRequestBuilder;
import app.api.parse.TransactionsParser;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;

class TransactionFetchTask implements LoginCallback {
    final UserManager session;
    final ConsumerResultHandler failure;
    final String queryName;
    final String reference;

    @Override
    public void onResult(boolean accepted, Response response) {
        if (!accepted) {
            this.failure.handle(response);
            return;
        }
        // The failure handler is also the queue's handler, and no merchant name or code is set on
        // this request.
        RequestQueue task = new RequestQueue(this.failure, true);
        ApiRequest request = new ApiRequest("consumertransaction", new JsonRequestBuilder(), new TransactionsParser(), this.queryName, null);
        request.putParam("login_identity", this.session.getLoginIdentity());
        request.putParam("query_display", Boolean.valueOf(true));
        request.putParam("reference", this.reference);
        task.add(request);
        task.start(ShopFacade.getInstance().getShopId());
    }

    TransactionFetchTask(UserManager session, ConsumerResultHandler failure, String queryName, String reference) {
        this.session = session;
        this.failure = failure;
        this.queryName = queryName;
        this.reference = reference;
    }
}
