/*
 * Serializable transaction record filled through setters. It holds type, merchant, reference,
 * service info url, a bundle, an untyped item list and a timestamp, plus a separate JSON text of
 * items that getItemsArray parses on each call.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.util.ServerTime;
import org.json.JSONArray;

public class Transaction implements Serializable {
    private String type="";
    private Merchant merchant;
    private ArrayList items = new ArrayList();
    private Bundle2 bundle;
    private String reference = "";
    /**
     * Kept separately from items: setItems does not change this text, and setItemsJson does not
     * change items.
     */
    private String itemsJson = "";
    /**
     * Stays 0 until setTimestamp stores a value.
     */
    private long timestamp;

    /**
     * Parses itemsJson afresh on every call. Empty or malformed text yields an empty array, and
     * the exception is discarded without logging.
     */
    public JSONArray getItemsArray() {
        JSONArray itop = new JSONArray();
        try {
            itop = new JSONArray(itemsJson);
        } catch (Exception e) {
        }
        return itop;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public String getReference() {
        return reference;
    }

    public Bundle2 getBundle() {
        return bundle;
    }

    public void setItemsJson(String itemsJson) {
        this.itemsJson = itemsJson;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setBundle(Bundle2 bundle) {
        this.bundle = bundle;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        ServerTime.getInstance().now();
    }

    private String serviceInfoUrl = "";

    public void setServiceInfoUrl(String serviceInfoUrl) { this.serviceInfoUrl = serviceInfoUrl; }
    public String getServiceInfoUrl() { return serviceInfoUrl; }
}
