/*
 * Runnable that calls pingLite on the shop facade with a LoadingResetCallback, so the web shop
 * fragment's delayScheduled flag is cleared when the ping delivers an item or completes.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import java.util.Objects;

import app.ShopFacade;

class ResetLoadingStateRunnable implements Runnable {
   final WebShopFragment fragment;

   @Override
   public void run() {
      ShopFacade facade = ShopFacade.getInstance();
        WebShopFragment target = this.fragment;
        int code = WebShopFragment.DEFAULT_CODE;
        Objects.requireNonNull(target);

        facade.pingLite(new LoadingResetCallback(target));
   }

   ResetLoadingStateRunnable(WebShopFragment f) {
      fragment = f;
   }
}
