/*
 * Manages the consumer external ids kept in the settings pending list. loadConsumers keeps the
 * stored ids whose types the cached shop info allows, fetches their details from the
 * consumerexternalid endpoint and keeps the reply in externalIds. addConsumer looks up one built
 * id, which AddConsumerResponseListener then stores. removeConsumer saves the list without one id.
 * Results reach the caller through callbacks, not return values.
 */
package app.payment.license;

import app.ShopFacade;
import app.api.parse.JsonRequestBuilder;
import app.api.parse.PassthroughParser;
import app.cache.HttpRequestTask;
import app.cache.ResponseCache;
import app.callbacks.JobFilter;
import app.model.Transaction;
import app.order.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerExternalIds {
    JSONArray externalIds = null;

    /**
     * Sends the merchant name and code and the current consumer id along with the id list; filter
     * receives the reply.
     */
    private void requestExternalIds(ArrayList<String> ids, JobFilter filter) {
        HttpRequestTask task = new HttpRequestTask(ShopFacade.getInstance().getShopId(), filter);
        ApiRequest request = new ApiRequest("consumerexternalid", new JsonRequestBuilder(), new PassthroughParser(), "force_skip_cache", null);
        request.putParam("login_identity", ShopFacade.getInstance().getConsumerId());
        request.setShopId(ShopFacade.getInstance().getMerchantName());
        request.setShopPassword(ShopFacade.getInstance().getMerchantCode());
        request.putParam("id", ids);
        task.execute(request);
    }

    public JSONArray getExternalIds() {
        return this.externalIds;
    }

    public void loadConsumers(ExternalIdsCallback callback) {
        ArrayList storedIds = ShopFacade.getInstance().getSettings().getPendingList();
        Transaction shopInfo = ResponseCache.getShopInfo();
        // A missing list, missing shop info, missing type list or no matching id each end with
        // both arguments null, and no request is sent.
        if (storedIds == null) {
            callback.onExternalIds(null, null);
        } else if (shopInfo == null) {
            callback.onExternalIds(null, null);
        } else {
            ArrayList allowedTypes = shopInfo.getBundle().getEntries();
            if (allowedTypes == null) {
                callback.onExternalIds(null, null);
                return;
            }
            // Keep only stored ids that start with one of the allowed types
            ArrayList matchingIds = new ArrayList();
            Iterator idIterator = storedIds.iterator();
            while (idIterator.hasNext()) {
                String id = (String) idIterator.next();
                // An id is added once for each allowed type it starts with; with types A and AB,
                // AB_1 is added twice.
                Iterator typeIterator = allowedTypes.iterator();
                while (typeIterator.hasNext()) {
                    if (id.startsWith((String) typeIterator.next())) {
                        matchingIds.add(id);
                    }
                }
            }
            if (matchingIds.size() == 0) {
                callback.onExternalIds(null, null);
            } else {
                requestExternalIds(matchingIds, new ExternalIdsLoadListener(this, callback));
            }
        }
    }

    public void addConsumer(String suffix, String number, String businessId, ConsumerResultCallback callback) {
        // A blank number or type fails at once with a null response; the suffix may be empty.
        if (number.trim().length() == 0 || businessId.trim().length() == 0) {
            callback.onResult(false, null);
            return;
        }
        String storeOffice = buildExternalId(suffix, number, businessId);
        ArrayList<String> ids = new ArrayList();
        ids.add(storeOffice);
        requestExternalIds(ids, new AddConsumerResponseListener(this, callback));
    }

    /**
     * Builds type_number_suffix, stripping from number and suffix every character that is not a
     * word character, whitespace or underscore. For example, type A, number 12-3 and suffix x.y
     * give A_123_xy.
     */
    public String buildExternalId(String suffix, String number, String type) {
        StringBuilder builder = new StringBuilder();
        builder.append(type);
        builder.append("_");
        builder.append(number.replaceAll("[^\\w\\s_]", ""));
        builder.append("_");
        builder.append(suffix.replaceAll("[^\\w\\s_]", ""));
        return builder.toString();
    }

    /**
     * Returns the third underscore-separated part, so A_123_xy gives xy and A_1_2_3 gives 2. Fewer
     * than three parts give an empty string.
     */
    public String extractSuffix(String externalId) {
        String[] parts = externalId.split("_");
        if (parts.length > 2) {
            return parts[2];
        }
        return "";
    }

    public void removeConsumer(String externalId, ConsumerOperationCallback callback) {
        ArrayList<String> storedIds = ShopFacade.getInstance().getSettings().getPendingList();
        // Works on a copy of the stored list. A null id saves the list unchanged; otherwise only
        // the first equal entry is removed.
        ArrayList remainingIds = new ArrayList(storedIds);
        if (externalId != null) {
            remainingIds.remove(externalId);
        }
        HashMap properties = new HashMap();
        properties.put("consumer_list_externalid", remainingIds);
        ShopFacade.getInstance().getSettings().setConsumerData(new RemoveConsumerCallback(this, callback), properties, "force_skip_cache");
    }

    /**
     * Linear scan comparing each object's id string. A null id, a null array or no match gives
     * null.
     */
    public static JSONObject findConsumerById(String id, JSONArray consumers) {
        if (id == null) {
            return null;
        }
        if (consumers == null) {
            return null;
        }
        for (int index = 0; index < consumers.length(); index++) {
            JSONObject consumer = consumers.optJSONObject(index);
            if (consumer != null && consumer.optString("id", "").equals(id)) {
                return consumer;
            }
        }
        return null;
    }

    public ArrayList getAllowedTypes() {
        Transaction shopInfo = ResponseCache.getShopInfo();
        // Without cached shop info, an empty list is returned rather than null.
        if (shopInfo != null) {
            return shopInfo.getBundle().getEntries();
        }
        return new ArrayList();
    }
}
