/*
 * Scroll listener that passes each scroll state change, with the list view, to the fragment's
 * scrollToCurrent.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import androidx.recyclerview.widget.RecyclerView;

class FragmentScrollListener extends RecyclerView.OnScrollListener {

    final ProductsListFragment fragment;

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.fragment.scrollToCurrent(recyclerView, newState);
    }

    /**
     * Movement deltas go only to the base class; the fragment reacts to state changes, not to each
     * scroll step.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    FragmentScrollListener(ProductsListFragment fragment) {
        this.fragment = fragment;
    }
}
