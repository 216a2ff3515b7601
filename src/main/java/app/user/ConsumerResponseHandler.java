/*
 * Post-processes a consumer fetch. For an accepted response with a Consumer result, it stores the
 * verification methods, applies the JSON data, opens the user cache for the consumer's email and
 * may store a value through setPhone. Unverified consumers are routed through
 * UserManager.dispatchResponse; every other response reaches the wrapped callback.
 */
package app.user;

import org.json.JSONObject;
import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Consumer;
import app.model.Response;

class ConsumerResponseHandler implements JobFilter {
    final UserManager session;
    final JobFilter callback;

    @Override
    public boolean accept(Response response) {
        if (response.isAccepted()) {
            Consumer consumer = (Consumer) response.getResult();
            if (consumer != null) {
                this.session.storeVerificationMethods(consumer);
                JSONObject json = response.getJson();
                this.session.applyConsumerData(json);
                this.session.cache.open(consumer.getEmail(), ShopFacade.getInstance().getContext());
                String phone = consumer.getUsername(); // the consumer's language, stored through setPhone
                // The value needs at least two characters. It is skipped when a pending state
                // exists and the session error already contains it.
                if (phone != null && phone.length() >= 2 && (!this.session.hasPendingState() || !this.session.getSessionError().contains(phone))) {
                    this.session.setPhone(phone);
                }
            }
            if (consumer != null && !consumer.isVerified()) {
                return UserManager.dispatchResponse(this.session, response, this.callback);
            }
        }
        return this.callback.accept(response);
    }

    @Override
    public boolean reject(Response response) {
        this.callback.reject(response);
        return true;
    }

    ConsumerResponseHandler(UserManager session, JobFilter callback) {
        this.session = session;
        this.callback = callback;
    }
}
