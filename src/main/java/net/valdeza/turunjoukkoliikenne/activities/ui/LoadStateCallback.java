/*
 * Listener for the fast ping started by LoadTask that clears the fragment's loginRequested flag
 * when the job yields an item and again when it finishes.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.callbacks.JobListener;
import app.model.Response;

class LoadStateCallback implements JobListener {
    final ProductsListFragment fragment;

    LoadStateCallback(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }

    @Override // app.callbacks.JobListener
    public boolean onItem(Response response) {
        this.fragment.loginRequested = false;
        // Clearing the flag in both callbacks resets it even if the job ends with no item.
        return true;
    }

    @Override // app.callbacks.JobListener
    public void onDone() {
        this.fragment.loginRequested = false;
    }
}
