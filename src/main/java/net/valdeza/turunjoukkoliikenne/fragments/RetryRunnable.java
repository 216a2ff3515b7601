/*
 * Reloads shop data on the listener's fragment, passing along the listener's stored retry flag.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

 class RetryRunnable implements  Runnable {
    final ShopResponseListener outer;


    RetryRunnable(ShopResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.loadShopData(outer.retry);
    }
}
