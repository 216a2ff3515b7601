/*
 * Job filter for a forced server refresh started from ProductsListFragment. Both outcomes clear
 * the fragment's actionInProgress flag. Success sends a refresh broadcast with the
 * "force_skip_cache" policy. Failure shows an error dialog.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

class ForceSkipCacheCallback implements JobFilter {
    final ProductsListFragment fragment;

    ForceSkipCacheCallback(ProductsListFragment productsListFragment) {
        this.fragment = productsListFragment;
    }

    @Override // app.callbacks.JobFilter
    public boolean accept(Response response) {
        this.fragment.actionInProgress = false;
        this.fragment.sendRefreshBroadcast("force_skip_cache", true);
        // Returns true on both paths.
        return true;
    }

    @Override // app.callbacks.JobFilter
    public boolean reject(Response response) {
        this.fragment.actionInProgress = false;
        // The fragment may be detached; without an activity there are no resources or fragment
        // manager, so the error is dropped silently.
        if (this.fragment.getActivity() != null) {
            String string = this.fragment.getActivity().getResources().getString(R.string.dlg_common_title_error);
            String errorMessage = FormatUtils.getErrorMessage(response, this.fragment.getActivity());
            // The dialog title is the shared error title, and the body is the message derived from
            // the failed response.
            MessageDialogFragment.showWithTitle(this.fragment.getActivity().getSupportFragmentManager(), string, errorMessage, new ForceSkipCacheFallbackListener(this));
        }
        return true;
    }
}
