/*
 * Holder for a single, final reference to a ProductsListFragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

public final class FragmentRefHolder {
    public final /* synthetic */ ProductsListFragment fragment;

    public /* synthetic */ FragmentRefHolder(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }
}
