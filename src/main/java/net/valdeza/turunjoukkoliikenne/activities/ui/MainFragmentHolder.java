/*
 * Holder for a single, final reference to a ProductsListFragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

public final class MainFragmentHolder {
    public final /* synthetic */ ProductsListFragment fragment;

    public /* synthetic */ MainFragmentHolder(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }
}
