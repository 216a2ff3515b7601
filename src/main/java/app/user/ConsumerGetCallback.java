/*
 * Continues a login step. On success it builds a consumerget request carrying the user's login
 * identity and the given reference and sends it through a new RequestQueue. On failure it passes
 * the failed response straight to the ConsumerResultHandler.
 */
package app.user;

import app.LoginCallback;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;

class ConsumerGetCallback implements LoginCallback {
   final UserManager source;
   final ConsumerResultHandler callback;
   final String language;
   /**
    * Unboxed in onResult when a successful result arrives, so it must not be null at that point.
    */
   final Boolean loginRequested;
   final String reference;

   @Override
   public void onResult(boolean success, Response response) {
      if(!success) {
         this.callback.handle(response);
      } else {
         // The queue reports to the same handler as the failure path, so that handler receives
         // either outcome.
         RequestQueue queue = new RequestQueue(this.callback, true);
         ApiRequest request = new ApiRequest("consumerget", new JsonRequestBuilder(), new ConsumerParser(), this.language, null);
         if(this.loginRequested.booleanValue()) {
            request.setStatus("login");
         }

         request.putParam("login_identity", this.source.getLoginIdentity());
         request.putParam("reference", this.reference);
         request.setShopId(ShopFacade.getInstance().getMerchantName());
         request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
         queue.add(request);
         queue.start(ShopFacade.getInstance().getShopId());
      }

   }

   ConsumerGetCallback(UserManager source, ConsumerResultHandler callback, String language, Boolean loginRequested, String reference) {
      this.source = source;
      this.callback = callback;
      this.language = language;
      this.loginRequested = loginRequested;
      this.reference = reference;
   }
}
