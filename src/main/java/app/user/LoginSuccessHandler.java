/*
 * Handles the login response inside the login-and-transactions queue. It optionally commits and
 * syncs the session, applies the response settings and clears a previous user's cache when that
 * user's license key differs from the new email. It then opens the cache for the new email and
 * records the response and session email. For a virtual account with no virtual registration yet
 * and a non-empty virtual login, it puts a "consumerset" request at the front of the queue to
 * store that login in the keystore.
 */
package app.user;

import java.util.HashMap;
import app.ShopFacade;
import app.api.parse.ConsumerParser;
import app.api.parse.JsonRequestBuilder;
import app.cache.WebServiceCache;
import app.model.Consumer;
import app.model.Response;
import app.order.ApiRequest;
import app.order.RequestQueue;
import common.DebugUtils;

class LoginSuccessHandler implements ConsumerResultHandler {
    final UserManager session;
    final boolean refresh;
    final RequestQueue task;

    @Override
    public boolean handle(Response response) {
        // Status code 64 returns false at once, before any session or cache change.
        if (response.getStatusCode() == 64) {
            return false;
        }
        // With refresh set, commitAll and syncStore(false) run before the new response's settings
        // are applied.
        if (this.refresh) {
            UserSession session = this.session.session;
            session.commitAll();
            session.syncStore(false);
        }
        Consumer consumer = (Consumer) response.getResult();
        UserManager.applyResponseSettings(this.session, response);
        String licenseKey = this.session.getLicenseKey();
        String email = consumer.getEmail();
        // A null or empty license key, or one equal to the new email, keeps the existing user
        // cache. For example, key a@x with email b@y clears the cache for a@x.
        if (!(licenseKey == null || licenseKey.isEmpty() || licenseKey.equals(email))) {
            DebugUtils.builder("Deleting previous user cache directory: ").append(WebServiceCache.getInstance().getUserCacheFolder(licenseKey)).toString();
            if (!licenseKey.isEmpty()) {
                WebServiceCache.getInstance().clearForUser(licenseKey);
            }
        }
        this.session.cache.open(email, ShopFacade.getInstance().getContext());
        this.task.setResponse(response);
        this.session.setSessionEmail(email);
        if (!VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            if (UserManager.isVirtualAccount(ShopFacade.getInstance().getSettings())) {
                String sessionEmail = ShopFacade.getInstance().getVirtualLogin();
                if (!(sessionEmail == null || sessionEmail.isEmpty())) {
                    JsonRequestBuilder jsonBuilder = new JsonRequestBuilder();
                    jsonBuilder.reset();
                    jsonBuilder.put("virtual_email", sessionEmail);
                    HashMap data = new HashMap();
                    data.put("consumer_dict_keystore", jsonBuilder.getJson());
                    ApiRequest request = new ApiRequest("consumerset", new JsonRequestBuilder(), new ConsumerParser(), "force_skip_cache", null);
                    request.putParam("login_identity", this.session.getLoginIdentity());
                    request.setShopId(ShopFacade.getInstance().getMerchantName());
                    request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
                    request.putAllParams(data);
                    // addFirst places this write ahead of requests still waiting, such as the
                    // transaction fetch, and SmsVerifyHandler checks its response.
                    this.task.addFirst(request, new SmsVerifyHandler(this.session, consumer));
                }
            }
        }
        return true;
    }

    LoginSuccessHandler(UserManager session, boolean refresh, RequestQueue task) {
        this.session = session;
        this.refresh = refresh;
        this.task = task;
    }
}
