/*
 * Groups receipts, called products here, and keeps a flat list of all their lines that setProducts
 * builds. getFlatItems serves that list to Product.getValidProducts. Access to the receipts and
 * flat list is synchronized. Equality depends only on groupId.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import app.util.ServerTime;

public class AccountList implements Serializable {

    private ArrayList products;
    private long timestamp;
    private String groupId = "";
    private ArrayList flatItems;

    public AccountList() { }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (other instanceof AccountList) {
            AccountList o = (AccountList) other;
            // Two lists with the same groupId are equal even when their receipts differ.
            return this.groupId.equals(o.groupId);
        }
        return false;
    }

    public synchronized Receipt findProduct(String groupId) {
        // Matches the argument against each receipt's getCurrency value and returns the first hit;
        // a null or empty argument returns null at once.
        if (groupId == null || groupId.isEmpty()) return null;
        if (products != null) {
            for (Object r : products) {
                final Receipt receipt = (Receipt) r;
                if (receipt != null) {
                    final String g = receipt.getCurrency();
                    if (g != null && g.equals(groupId)) {
                        return receipt;
                    }
                }
            }
        }
        return null;
    }

    public synchronized ArrayList<Product> getFlatItems() {
        // Before setProducts has run, this returns a new empty list.
        if (products == null) return new ArrayList();
        return flatItems;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // setters
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        ServerTime.getInstance().now();
    }

    /**
     * The flat list is built once here, so it reflects the lines each receipt returned at this
     * moment. A null argument throws before flatItems is rebuilt.
     */
    public synchronized void setProducts(ArrayList products) {
        this.products = products;
        flatItems = new ArrayList();
        for (Object receipt : products) {
            Receipt r = (Receipt) receipt;
            flatItems.addAll(r.getLines());
        }
    }

    private String rawJson = "";

    public void setRawJson(String rawJson) { this.rawJson = rawJson; }
}
