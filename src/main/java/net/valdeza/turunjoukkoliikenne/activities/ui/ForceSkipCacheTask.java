/*
 * Runnable that asks the shop facade for server info with the "force_skip_cache" policy, unless
 * its view model has been cleared.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.ShopFacade;

class ForceSkipCacheTask implements Runnable {
    final MainViewModel fragment;

    ForceSkipCacheTask(MainViewModel fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Skipping after the view model is cleared stops a delayed run from starting a request
        // whose callback would reach a cleared model.
        if (this.fragment.cleared) {
            return;
        }
        // The result goes to TransactionUpdateCallback, which schedules the next shop-info refresh
        // on this task's view model.
        ShopFacade.getInstance().fetchServerInfo(new TransactionUpdateCallback(this), "force_skip_cache");
    }
}
