/*
 * Runnable that throws NullPointerException if it was built with a null fragment. Otherwise it
 * starts a fast ping through the ShopFacade singleton, with a ResetFlagCallback that wraps the
 * fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.ShopFacade;

import java.util.Objects;

public final class ShopLoadTask implements Runnable {
    public final NativeSettingsFragment shopTarget;

    @Override
    public final void run() {
        NativeSettingsFragment shopTarget = this.shopTarget;
        Objects.requireNonNull(shopTarget);
        ShopFacade.getInstance().pingFast(new ResetFlagCallback(shopTarget));
    }

    public ShopLoadTask(NativeSettingsFragment nativeSettingsFragment) {
        this.shopTarget = nativeSettingsFragment;
    }
}
