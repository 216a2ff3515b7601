/*
 * Runnable that clears the cached state and marks a reload in progress. It then asks the settings
 * to verify the given transaction id, with TransactionResultCallback handling the result.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import app.ShopFacade;

class UserUpdateTask implements Runnable {
    final MainViewModel owner;
    final String transactionId;

    UserUpdateTask(MainViewModel mainViewModel, String str) {
        this.owner = mainViewModel;
        this.transactionId = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Clears the cached state before the request starts.
        this.owner.getCachedStateLiveData().setValue(null);
        // Set before the call; TransactionResultCallback clears it again once a response arrives,
        // unless the view model has been destroyed.
        MainViewModel.setReloadInProgress(this.owner, true);
        ShopFacade.getInstance().getSettings().verifyCode(new TransactionResultCallback(this.owner), android.support.v4.media.session.u.O("user_update", "Transactions update " + this.transactionId), this.transactionId);
    }
}
