/*
 * A single shared LogoLoadedCallback for PurchaseActivity; its onLoaded only reads a constant into
 * a local and changes no state.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;

public final class PurchaseNoOpCallback implements LogoLoadedCallback {
    public static final PurchaseNoOpCallback INSTANCE = new PurchaseNoOpCallback();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private PurchaseNoOpCallback() {
    }

    @Override
    public final void onLoaded() {
        int state = PurchaseActivity.RESULT_NONE;
    }
}
