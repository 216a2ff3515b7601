/*
 * Builds a serializable product record from a JSON response. fromJson copies the id, name and
 * currency, collects string flags, filters two attribute maps through stripUnlistedKeys, and turns
 * the first two entries of a "location" array into start and stop maps. The response is kept both
 * as a transient JSONObject and as its string form, so after deserialization getJsonObject
 * rebuilds the object lazily from the string, and getLocation and getNestedObject read through it.
 * Each new instance captures the current session id from ApiRequest when it is constructed.
 */
package app.model;

import android.support.v4.media.session.u;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.order.ApiRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product2 implements Serializable {

    private String id;
    private ArrayList locations;
    /**
     * Holds the product id a second time; fromJson adds exactly one entry, which is "" when the
     * response has no id.
     */
    private ArrayList ids = new ArrayList();
    private HashMap attributes = new HashMap<>();
    private String title = "";
    private String currency = "";
    /**
     * String copy of the response. Unlike the transient jsonObject, it survives serialization and
     * is what getJsonObject reparses.
     */
    private String json;
    private String paymentDisplay = "";
    private ArrayList flags;
    private transient JSONObject jsonObject;
    private String sessionToken = "";

    public Product2() {
        locations = new ArrayList();
        flags = new ArrayList();
        // Captured at construction, so a product keeps the session that was active when it was
        // built unless setSessionToken replaces it.
        sessionToken = ApiRequest.getSessionId();
    }

    public ArrayList getFlags() {
        return flags;
    }

    public static Product2 fromJson(JSONObject response) {
        Product2 product2 = new Product2();
        product2.jsonObject = response;
        product2.json = response.toString();
        product2.id = response.optString("id", "");
        product2.ids.add(response.optString("id", ""));
        String productTitle = response.optString("name", "");
        product2.title = productTitle;
        String productDescription = response.optString("description", "");
        String currency = response.optString("currency", "");
        product2.currency = currency;
        double amount = response.optDouble("amount", 0d);
        double vatAmount = response.optDouble("amount_vat", 0d);
        double nonVatAmount = response.optDouble("amount_no_vat", 0d);
        double vatPercent = response.optDouble("amount_vat_percent", 0d);
        double validityseconds = response.optDouble("validityseconds", 0d);
        String paymentDisplay = response.optString("payment_display", "");

        JSONArray flagsJson = response.optJSONArray("flags");
        ArrayList flags = new ArrayList();
        // A missing or non-array "flags" value leaves an empty list rather than null.
        if (flagsJson != null) {
            for (int i = 0; i < flagsJson.length(); i++) {
                String flag = flagsJson.optString(i);
                if (flag != null) {
                    flags.add(flag);
                }
            }
        }
        product2.flags = flags;

        // Only credit card fields and whitelisted attribute keys are kept.
        HashMap attrib = u.N(response);
        HashMap bundleAttrib = u.P(response);
        String paymentText = u.I(response);
        // Filters the maps in place; attrib, once filtered, becomes the product's attributes.
        stripUnlistedKeys(attrib);
        stripUnlistedKeys(bundleAttrib);
        product2.paymentDisplay = paymentText;
        product2.attributes = attrib;
        if (response.has("amount_surplus")) {
            product2.attributes = attrib;
        }

        try {
            JSONArray locs = response.optJSONArray("location");

            // With fewer than two entries, locations stays empty; entries past the second are
            // ignored. Only the start map receives a timestamp.
            if (locs != null && locs.length() >= 2) {
                // If either entry is not an object, the reads below throw before anything is
                // added; the catch logs it and locations stays empty.
                JSONObject startLoc = locs.optJSONObject(0);
                JSONObject stopLoc = locs.optJSONObject(1);
                HashMap start = new HashMap();
                start.put("type", "trip_from");
                start.put("timestamp", startLoc.optString("timestamp"));

                start.put("latitude", startLoc.optString("latitude"));
                start.put("longitude", startLoc.optString("longitude"));
                start.put("normalized", startLoc.optString("normalized"));
                HashMap stop = new HashMap();
                stop.put("type", "trip_to");
                stop.put("latitude", stopLoc.optString("latitude"));
                stop.put("longitude", stopLoc.optString("longitude"));
                stop.put("normalized", stopLoc.optString("normalized"));
                product2.locations.add(start);
                product2.locations.add(stop);
            }

        } catch (Exception e) {
            Log.e("Product", "ERROR parsing location object");
        }

        return product2;
    }


    /**
     * Removes in place every key that neither starts with "CREDITCARD" nor equals an entry of
     * Merchant.KNOWN_METHODS. Keys are gathered first and removed after the loop, because removing
     * while iterating the key set would throw ConcurrentModificationException. Example: with keys
     * CREDITCARDVISA and foo, CREDITCARDVISA stays and foo is dropped unless foo is listed. Keys
     * must be Strings.
     */
    public static void stripUnlistedKeys(HashMap params) {
        ArrayList toRemove = new ArrayList();
        Set<String> keys = params.keySet();
        for (String k : keys) {
            boolean allowed = k.startsWith("CREDITCARD");
            for (String allowable : Merchant.KNOWN_METHODS) {
                if (allowable.equals(k)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                toRemove.add(k);
            }
        }
        for (Object r : toRemove) {
            params.remove(r);
        }
    }


    /**
     * Appends without checks to the same list that fromJson fills with trip_from and trip_to maps.
     */
    public void addLocation(HashMap values) {
        this.locations.add(values);
    }


    public String getId() {
        return id;
    }

    public ArrayList getIds() {
        return ids;
    }

    public JSONObject getLocation() {
        return getNestedObject("location");
    }

    /**
     * Returns the named child object, or null when no JSON is available or the key is missing or
     * not an object; the JSONException is logged, not thrown.
     */
    public JSONObject getNestedObject(String key) {
        JSONObject jsonObject = getJsonObject();
        if (jsonObject != null) {
            try {
                JSONObject l = jsonObject.getJSONObject(key);
                return l;

            } catch (JSONException e) {
                Log.e("Product", "could not make jsonObject", e);
            }
        }
        return null;
    }

    public ArrayList getLocations() {
        return locations;
    }

    public String getPaymentDisplay() {
        return paymentDisplay;
    }


    public HashMap getAttributes() {
        return attributes;
    }


    /**
     * Caches the parsed object in the transient field. If json is null or fails to parse, it
     * returns null and tries parsing again on the next call.
     */
    public JSONObject getJsonObject() {
        if (jsonObject != null) {
            return jsonObject;
        } else {
            if (json != null) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    Log.e("Product", "could not make product json object");
                }
            }
        }
        return jsonObject;
    }

    public String getTitle() {
        return title;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getCurrency() {
        return currency;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
