/*
 * Sends one coupon code to the server, run on the view model's main-looper handler after a 200 ms
 * delay.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import app.ShopFacade;

class PostCodeTask implements Runnable {
    final ShareableViewModel viewModel;
    final String code;

    PostCodeTask(ShareableViewModel nViewModel, String nCode) {
        viewModel = nViewModel;
        code = nCode;
    }

    @Override
    public void run() {
        // A second tap while a request is still outstanding is dropped here until
        // CouponResultCallback clears the flag.
        if (!viewModel.requestInFlight) {
            viewModel.requestInFlight = true;
            viewModel.stateLiveData.setValue(3);
            ShopFacade.getInstance().getSettings().sendCredentials("consumer_str_coupon", code, new CouponResultCallback(viewModel));
        }
    }
}
