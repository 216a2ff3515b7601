/*
 * Result filter for a fragment action, and both outcomes clear the fragment's actionInProgress
 * flag. Success sends a force_skip_cache refresh broadcast at once. Failure shows an error dialog
 * whose button sends the same broadcast.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.callbacks.JobFilter;
import app.model.Response;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

class FragmentLoginCallback implements JobFilter {
    final ProductsListFragment fragment;

    public boolean reject(Response response) {
        this.fragment.actionInProgress = false;
        // With no attached activity, no dialog is shown, so on reject the refresh broadcast is not
        // sent either.
        if (this.fragment.getActivity() != null) {
            String title = this.fragment.getActivity().getResources().getString(R.string.dlg_common_title_error);
            String message = FormatUtils.getErrorMessage(response, this.fragment.getActivity());
            MessageDialogFragment.showWithTitle(this.fragment.getActivity().getSupportFragmentManager(), title, message, new ForceSkipCacheDialogListener(this));
        }
        // Both methods return true.
        return true;
    }

    public boolean accept(Response response) {
        this.fragment.actionInProgress = false;
        this.fragment.sendRefreshBroadcast("force_skip_cache", true);
        return true;
    }

    FragmentLoginCallback(ProductsListFragment fragment) {
        this.fragment = fragment;
    }
}
