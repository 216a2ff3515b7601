/*
 * Holds a final reference to a PurchaseActivity and nothing else.
 */
package net.valdeza.turunjoukkoliikenne.activities;

public final class PurchaseHolder {

    public final PurchaseActivity activity;

    public PurchaseHolder(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }
}
