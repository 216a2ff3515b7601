/*
 * Passes the consumerexternalid reply of loadConsumers to the caller and caches the array on
 * ConsumerExternalIds for getExternalIds.
 */
package app.payment.license;

import app.callbacks.JobFilter;
import app.model.Response;

import org.json.JSONObject;

class ExternalIdsLoadListener implements JobFilter {
    final ExternalIdsCallback callback;
    final ConsumerExternalIds owner;

    ExternalIdsLoadListener(ConsumerExternalIds externalIds, ExternalIdsCallback externalIdsCallback) {
        this.owner = externalIds;
        this.callback = externalIdsCallback;
    }

    @Override
    public boolean accept(Response response) {
        JSONObject json = (JSONObject) response.getResult();
        // A null result stores nothing and calls no callback, though accept still returns true.
        if (json != null) {
            // optJSONArray gives null when the key is absent, and that null is passed on.
            this.owner.externalIds = json.optJSONArray("externalid");
            this.callback.onExternalIds(this.owner.externalIds, null);
        }
        return true;
    }

    @Override
    public boolean reject(Response response) {
        this.callback.onExternalIds(null, response);
        return true;
    }
}
