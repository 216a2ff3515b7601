/*
 * Takes the reply to a one-id external id lookup. When the first entry has both a number and a
 * type, it rebuilds the id and saves it at the front of the stored consumer id list. The save goes
 * through the settings store with AddConsumerCallback, which reports the final outcome. A missing
 * number or type reports failure at once, and a rejected request passes its response to the
 * caller.
 */
package app.payment.license;

import app.ShopFacade;
import app.callbacks.JobFilter;
import app.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AddConsumerResponseListener implements JobFilter {
    final ConsumerResultCallback callback;
    final ConsumerExternalIds owner;

    @Override
    public boolean accept(Response response) {
        JSONArray externalIdArray = ((JSONObject) response.getResult()).optJSONArray("externalid");
        // An empty array calls no callback at all, though accept still returns true.
        if (externalIdArray.length() > 0) {
            JSONObject first = externalIdArray.optJSONObject(0);
            String storeOfficeId = first.optString("number", "");
            String businessId = first.optString("type", "");
            String externalId = first.optString("id", "");
            String shortId = this.owner.extractSuffix(externalId);
            if (storeOfficeId.length() <= 0 || businessId.length() <= 0) {
                this.callback.onResult(false, null);
            } else {
                String wantedId = this.owner.buildExternalId(shortId, storeOfficeId, businessId);
                ArrayList<String> consumerIds = ShopFacade.getInstance().getSettings().getPendingList();
                String existingId = null;

                // Replace any stored id with the same type and number, then put the new one first
                String[] parts;
                // Stored ids have the form type_number_suffix, so parts 0 and 1 are compared, and
                // only the first match is removed. For example, with type A and number 12, a
                // stored A_12_x is replaced by the new id.
                for (String storedId : consumerIds) {
                    parts = storedId.split("_");
                    if (parts.length > 1 && parts[0].equals(businessId) && parts[1].equals(storeOfficeId)) {
                        existingId = storedId;
                        break;
                    }
                }
                if (existingId != null) {
                    consumerIds.remove(existingId);
                }
                consumerIds.add(0, wantedId);
                HashMap properties = new HashMap();
                properties.put("consumer_list_externalid", consumerIds);
                ShopFacade.getInstance().getSettings().setConsumerData(new AddConsumerCallback(this), properties, "force_skip_cache");
            }
        }
        return true;
    }

    AddConsumerResponseListener(ConsumerExternalIds externalIds, ConsumerResultCallback resultCallback) {
        this.owner = externalIds;
        this.callback = resultCallback;
    }

    @Override
    public boolean reject(Response response) {
        this.callback.onResult(false, response);
        return true;
    }
}
