/*
 * Runnable posted by VirtualUserSettingsFragment.scheduleRetry; it calls pingFast on the shop
 * facade with a FlagResetListener bound to that fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import java.util.Objects;

import app.ShopFacade;

class RetryConnectionRunnable implements Runnable {
   final VirtualUserSettingsFragment fragment;

   @Override
   public void run() {
      ShopFacade facade = ShopFacade.getInstance();
        VirtualUserSettingsFragment target = this.fragment;
        int defaultIndex = VirtualUserSettingsFragment.DEFAULT_INDEX;
        // requireNonNull fails fast if the runnable was built without a fragment.
        Objects.requireNonNull(target);

        facade.pingFast(new FlagResetListener(target));
   }

   RetryConnectionRunnable(VirtualUserSettingsFragment f) {
      fragment = f;
   }
}
