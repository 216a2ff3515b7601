/*
 * Exposes a handler's session to the activity through AccountState, using the attachment, result
 * and external-step URL that the handler's callbacks fill in. It also offers the two actions the
 * activity can trigger. requestLicense loads the account directly, or first stores a license key
 * and loads the account once the save succeeds. cancelRetry cuts the polling delay short.
 */
package app.payment.license;

import app.ShopFacade;
import app.model.Attachment;
import app.model.Response;

import java.util.HashMap;

class AccountSessionState implements AccountState {
    Attachment account = null;
    String message = null;
    final AddPaymentAccountHandler owner;
    Response result = null;
    /**
     * getState reads this handler. The handler builds this object with itself as both owner and
     * session, so both fields point to the same instance.
     */
    AddPaymentAccountHandler session;

    AccountSessionState(AddPaymentAccountHandler handler, AddPaymentAccountHandler sessionHandler, LicenseLoadListener listener) {
        this.owner = handler;
        this.session = sessionHandler;
    }

    @Override
    public Response getResult() {
        return this.result;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void requestLicense() {
        // Acts only in state 2; in any other state the call does nothing.
        if (this.owner.state == 2) {
            if (!ShopFacade.getInstance().getSettings().isLicenseMissing(this.owner.accountId)) {
                AddPaymentAccountHandler.loadAccount(this.owner);
                return;
            }
            // Record the license acceptance before loading the account
            String key = String.format("_%s_license", new Object[]{this.owner.accountId});
            HashMap properties = new HashMap();
            properties.put(key, "{timestamp}");
            ShopFacade.getInstance().getSettings().storeKeystoreValues(new SaveAccountJsonCallback(this), properties, "force_skip_cache");
        }
    }

    @Override
    public Attachment getAccount() {
        return this.account;
    }

    @Override
    public void cancelRetry() {
        if (this.owner.retryTask != null && this.owner.retryHandler != null) {
            this.owner.retryHandler.removeCallbacks(this.owner.retryTask);
            AddPaymentAccountHandler.queryToken(this.owner, this.owner.pendingToken);
        }
    }

    @Override
    public int getState() {
        return this.session.state;
    }
}
