/*
 * Runnable that starts a fast ping through the shop facade, reporting to a LoadStateCallback bound
 * to the same fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.ShopFacade;

public final class LoadTask implements Runnable {
    public final /* synthetic */ ProductsListFragment fragment;

    public /* synthetic */ LoadTask(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShopFacade.getInstance().pingFast(new LoadStateCallback(this.fragment));
    }
}
