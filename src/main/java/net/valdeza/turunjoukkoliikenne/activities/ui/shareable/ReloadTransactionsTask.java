/*
 * Asks the server to re-verify after an accepted coupon, passing "force_skip_cache", and hands the
 * answer to TransactionUpdateCallback; it does nothing while another request holds the in-flight
 * flag.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.support.v4.media.session.u;

import app.ShopFacade;

class ReloadTransactionsTask implements Runnable {
    final ShareableViewModel viewModel;

    @Override
    public void run() {
        if (!viewModel.requestInFlight) {
            viewModel.requestInFlight = true;
            ShopFacade.getInstance().getSettings().verifyCode(new TransactionUpdateCallback(viewModel), u.O("user_update", "Transactions update share ticket force_skip_cache"), "force_skip_cache");
        }
    }

    ReloadTransactionsTask(ShareableViewModel nViewModel) {
        viewModel = nViewModel;
    }
}
