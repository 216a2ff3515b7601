/*
 * Base fragment for product pages whose callbacks are all empty hooks that subclasses may
 * override. createDefaultProduct returns a new Product, hasPendingUpdate reports false, and the
 * only state is a page index stored and read through its accessors.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import androidx.fragment.app.Fragment;

import app.model.AccountList;
import app.model.Product;

public abstract class BaseProductFragment
extends Fragment {
    private int pageIndex;

    public void onCacheLoaded(AccountList accounts) {
    }

    public void onDataChanged() {
    }

    public Product createDefaultProduct() {
        return new Product();
    }

    public boolean hasPendingUpdate() {
        return false;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void onHistoryToggled(boolean bl) {
    }

    public void onRefresh() {
    }

    public void setPageIndex(int n) {
        this.pageIndex = n;
    }

    public void onItemRefreshed(boolean bl, int n) {
    }

    public void onStopLoading() {
    }

    public void onStartLoading() {
    }

    public synchronized void onPurchaseUpdated() {
    }
}
